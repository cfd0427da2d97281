/*
 * Immutable catalog row. Its render draws the text in the color that colorIndex selects through
 * PlayerSlotDefaults.
 */
package unnamed;

public final class StatRow extends LayoutElement {
    public final String text;
    public final int index;
    public final short speed;
    public final short colorIndex;
    public final short extra;

    /**
     * speed, colorIndex and extra are narrowed to short, so 40000 becomes -25536.
     */
    public StatRow(int index, String text, int speed, int colorIndex, int extra) {
        this.index = index;
        this.text = text;
        this.speed = (short) speed;
        this.colorIndex = (short) colorIndex;
        this.extra = (short) extra;
    }

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendIcon(PlayerSlotDefaults.getColor(this.colorIndex));
        builder.appendWords(this.text);
    }
}
