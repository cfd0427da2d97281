/*
 * A numbered list row loaded from a packet as an int and a string. It draws the row index, then
 * the int in a column, then the string. getName returns the string.
 */
package unnamed;

public final class PlainNumberedLine extends NumberedLine {
    /**
     * Static, so every row shares the column width that setSlot stores for slot 0.
     */
    private static int sharedWidth;
    private int index;
    private String key;

    public final void write(StepBuilder builder, GraphicsContext renderer, Bounds layout) {
        super.renderIndex(builder, renderer, layout);
        super.renderColumn(builder, renderer, layout, this.index, sharedWidth);
        builder.addText(this.key);
    }

    public final String getName() {
        return this.key;
    }

    public final void load(PacketReader reader) {
        // The int32 is read before the string, so the packet must hold them in that order.
        this.index = reader.readInt32();
        this.key = reader.readString();
    }

    public final int getSlotCount() {
        return 1;
    }

    /**
     * Only column 0 has a width, which setSlot stores as sharedWidth.
     */
    public final int measureSlot(int i, GraphicsContext renderer) {
        return i == 0 ? renderer.numberWidth(this.index) : 0;
    }

    public final void setSlot(int i, int value) {
        if (i == 0) {
            sharedWidth = value;
        }

    }
}
