package unnamed;

/**
 * Two numeric columns, a short unit-type name and a label. Each column width is static and shared
 * by all rows of this type.
 */
public final class TripleFieldRow extends NumberedRow {
    private static int sharedWidth;
    private static int sharedOffset;
    private static int sharedAlign;
    private int firstValue;
    private int secondValue;
    private String key;
    private String label;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        super.renderPrefix(builder, renderer, layout);
        super.renderNumbered(builder, renderer, layout, this.firstValue, sharedWidth);
        super.renderNumbered(builder, renderer, layout, this.secondValue, sharedOffset);
        NumberedRow.renderLabel(builder, renderer, this.key, sharedAlign);
        builder.appendWords(this.label);
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * The read order is int, short, unsigned byte, then string. The byte selects the unit type.
     */
    public final void read(ByteReader reader) {
        this.firstValue = reader.readInt();
        this.secondValue = reader.readShort();
        // Unit type names are cut to 3 characters to fit the column.
        this.key = NumberedRow.truncate(UnitRegistry.unitType(reader.readUnsignedByte()).name, 3);
        this.label = reader.readString();
    }

    public final int getType() {
        return 3;
    }

    /**
     * Indices 0 to 2 measure the two numbers and the short name; other indices give 0.
     */
    public final int getValue(int i, TextRenderer renderer) {
        if (i == 0) {
            return renderer.measureNumber(this.firstValue);
        } else if (i == 1) {
            return renderer.measureNumber(this.secondValue);
        } else {
            return i == 2 ? renderer.measureText(this.key) : 0;
        }
    }

    public final void setValue(int i, int value) {
        if (i == 0) {
            sharedWidth = value;
        } else if (i == 1) {
            sharedOffset = value;
        } else if (i == 2) {
            sharedAlign = value;
        }

    }
}
