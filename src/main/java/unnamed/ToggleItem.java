/*
 * Toggle row that writes an attack icon for kind 1 or a defense icon for any other kind. Next
 * comes a confirm or cancel icon showing the on state, then the label and the hint.
 */
package unnamed;

public final class ToggleItem extends Fragment {

	public short kind;
	public boolean on;
	public boolean enabled;
	public String label;
	public String hint;

	public final void write(StepBuilder builder, GraphicsContext ctx, Bounds bounds) {
		ImageLoader typeIcon = kind == 1 ? GameUtils.attack : GameUtils.defense;
		builder.addImage(typeIcon);
		builder.addSpace();

		if (enabled) {
			ImageLoader stateIcon = on ? GameUtils.confirm : GameUtils.cancel;
			builder.addImage(stateIcon);
		} else {
			// A disabled toggle gets a gap as wide as the confirm icon, so the label still lines
			// up.
			builder.addGap(GameUtils.confirm.getWidth());
		}

		builder.addSpace();
		builder.addText(label);
		builder.addSpace();
		builder.addText(hint);
	}
}
