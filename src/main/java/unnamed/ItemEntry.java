/*
 * Renders a stat line: an attacks notification image or a blank, chosen by highlighted, then the
 * title in light gray, a label colored by its index, and the value in light gray.
 */
package unnamed;

public final class ItemEntry extends LayoutElement {
    public int value;
    private String label;
    public String title;
    private short colorIndex;
    public boolean highlighted;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendKeyOrSpace(GameUtils.attacksNotif, highlighted);
        builder.appendFixedSpace();
        builder.appendIcon(Palette.lightGray);
        builder.appendWords(this.title);
        builder.appendGap();
        builder.appendIcon(PlayerSlotDefaults.getColor(this.colorIndex));
        builder.appendWords(this.label);
        builder.appendGap();
        builder.appendIcon(Palette.lightGray);
        builder.appendInt(this.value);
    }

    /**
     * Copies the text and color index from the catalog row for code. Until this is called, label
     * is null and colorIndex is 0, which maps to the first palette color.
     */
    public final void setCode(int code) {
        StatRow row = StatCatalog.lookup(code);
        this.label = row.text;
        this.colorIndex = row.colorIndex;
    }
}
