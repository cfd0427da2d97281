/*
 * A numbered list row loaded from a packet as an int, a short, a unit type and a label. Only the
 * unit type's name is kept, cut by truncate with limit 3. The row draws its index, then the two
 * numbers in columns, then the short name, then the label. getName returns the label.
 */
package unnamed;

public final class ResourceLine extends NumberedLine {
    /**
     * These three widths are static, so they are shared by every row. setSlot stores slot 0 in
     * sharedWidth, slot 1 in sharedOffset and slot 2 in sharedAlign.
     */
    private static int sharedWidth;
    private static int sharedOffset;
    private static int sharedAlign;
    private int firstValue;
    private int secondValue;
    private String key;
    private String label;

    public final void write(StepBuilder builder, GraphicsContext renderer, Bounds layout) {
        super.renderIndex(builder, renderer, layout);
        super.renderColumn(builder, renderer, layout, this.firstValue, sharedWidth);
        super.renderColumn(builder, renderer, layout, this.secondValue, sharedOffset);
        NumberedLine.renderText(builder, renderer, this.key, sharedAlign);
        builder.addText(this.label);
    }

    public final String getName() {
        return this.label;
    }

    public final void load(PacketReader reader) {
        this.firstValue = reader.readInt32();
        this.secondValue = reader.readShort();
        // The small short is a unit type id, and the row keeps only that type's name.
        this.key = NumberedLine.truncate(UnitTypes.getUnitStats(reader.readSmallShort()).name, 3);
        this.label = reader.readString();
    }

    public final int getSlotCount() {
        return 3;
    }

    public final int measureSlot(int i, GraphicsContext renderer) {
        if (i == 0) {
            return renderer.numberWidth(this.firstValue);
        } else if (i == 1) {
            return renderer.numberWidth(this.secondValue);
        } else {
            // Slot 2 is measured as text, unlike the number slots 0 and 1. Any index past 2 gives
            // width 0.
            return i == 2 ? renderer.textWidth(this.key) : 0;
        }
    }

    public final void setSlot(int i, int value) {
        if (i == 0) {
            sharedWidth = value;
        } else if (i == 1) {
            // Slot 1 is the width of the secondValue column, which write reads back as
            // sharedOffset.
            sharedOffset = value;
        } else if (i == 2) {
            sharedAlign = value;
        }

    }
}
