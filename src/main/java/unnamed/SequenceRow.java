/*
 * A numbered row read from a ByteReader: an item count, a key string and four byte values.
 * Rendering shows the index prefix, the count right-aligned to sharedOffset, and the key cut to
 * ten characters and padded to sharedAlign. The four values follow in reverse order, each with its
 * sprite. getValue measures column 0 (count) and column 1 (label), and setValue stores widths in
 * static fields shared by every SequenceRow, so all rows align to the same columns.
 */
package unnamed;

public final class SequenceRow extends NumberedRow {
    private static int sharedOffset;
    private static int sharedAlign;
    private int itemCount;
    private int valueA;
    private int valueB;
    private int valueC;
    private int valueD;
    private String key;
    private String label;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        super.renderPrefix(builder, renderer, layout);
        super.renderNumbered(builder, renderer, layout, this.itemCount, sharedOffset);
        builder.appendWords(this.label);
        // Pads the label to sharedAlign plus the layout gap: with sharedAlign 40, label width 25
        // and gap 4, 19 units of space follow.
        builder.appendSpace(sharedAlign - renderer.measureText(this.label) + layout.gap);
        int[] values;
        // Runs from index 3 down to 0, so valueD comes first with achievSprites[3]; achievSprites
        // needs at least four entries.
        for(int i = (values = new int[]{this.valueA, this.valueB, this.valueC, this.valueD}).length - 1; i >= 0; --i) {
            int value = values[i];
            builder.appendInt(value);
            builder.appendIcon(GameUtils.achievSprites[i]);
            builder.appendFixedSpace();
        }

    }

    /**
     * Returns the full key, not the ten-character label.
     */
    public final String getLabel() {
        return this.key;
    }

    public final void read(ByteReader reader) {
        this.itemCount = reader.readShort();
        this.key = reader.readString();
        // A twelve-character key keeps its first ten characters in the label, while key keeps all
        // twelve.
        this.label = NumberedRow.truncate(this.key, 10);
        this.valueA = reader.readByte();
        this.valueB = reader.readByte();
        this.valueC = reader.readByte();
        this.valueD = reader.readByte();
    }

    public final int getType() {
        return 2;
    }

    public final int getValue(int i, TextRenderer renderer) {
        if (i == 0) {
            return renderer.measureNumber(this.itemCount);
        } else {
            // Columns other than 0 and 1 report width 0.
            return i == 1 ? renderer.measureText(this.label) : 0;
        }
    }

    public final void setValue(int i, int value) {
        if (i == 0) {
            sharedOffset = value;
        } else if (i == 1) {
            sharedAlign = value;
        }

    }
}
