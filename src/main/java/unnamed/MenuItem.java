/*
 * Renders a named entry in its color, then pads after the name so that the online marker and the
 * light gray suffix start at a fixed column.
 */
package unnamed;

public final class MenuItem extends LayoutElement {
    public String name;
    public String suffix;
    public boolean online;
    public Brush color;
    private int timestamp;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendIcon(this.color);
        builder.appendWords(this.name);
        // The padding is timestamp plus the layout width minus the measured width of the name. For
        // example, timestamp 40, width 100 and a name 30 wide give 110.
        builder.appendSpace(this.timestamp - renderer.measureText(this.name) + layout.width);
        builder.appendKeyOrSpace(GameUtils.online, this.online);
        builder.appendGap();
        builder.appendIcon(Palette.lightGray);
        builder.appendWords(this.suffix);
    }

    public final void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }
}
