/*
 * Fragment that writes a point's text form, a space, a plus-signed amount and the gold icon;
 * amount 25 gives "+25".
 */
package unnamed;

public final class PositionedAmount extends Fragment {
    public Point position;
    public int amount;

    /**
     * position must be set before write, since its toString is called unguarded and a null
     * position throws NullPointerException.
     */
    public final void write(StepBuilder writer, GraphicsContext graphics, Bounds bounds) {
        writer.addText(this.position.toString());
        writer.addSpace();
        writer.addText(new StringBuffer("+").append(this.amount).toString());
        writer.addImage(GameUtils.gold);
    }
}
