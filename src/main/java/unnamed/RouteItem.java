/*
 * Route row that writes a leading icon or an equal gap, the destination stop's "(x,y)" position, a
 * dash and the label. write uses only toStop, which must be non-null.
 */
package unnamed;

public final class RouteItem extends Fragment {

	public short stopIndex;
	public StopCard fromStop;
	public StopCard toStop;
	public String label;
	public boolean reversed;

	public final void write(StepBuilder builder, GraphicsContext gc, Bounds bounds) {
		if (reversed) {
			builder.addImage(GameUtils.attacksNotif);
		} else {
			// The gap matches the icon width so that unreversed rows line up with reversed ones.
			builder.addGap(GameUtils.attacksNotif.getWidth());
		}

		builder.addPadding();
		builder.addText(new StringBuffer().append("(").append(toStop.position.x).append(",").append(toStop.position.y).append(")").toString());
		builder.addSpace();
		builder.addText("-");
		builder.addSpace();
		builder.addText(label);
	}
}
