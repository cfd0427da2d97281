package unnamed;

/**
 * One numeric column plus a text key. This index is read from the stream and is separate from the
 * base class position.
 */
public final class SingleFieldRow extends NumberedRow {
    private static int sharedWidth;
    private int index;
    private String key;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        super.renderPrefix(builder, renderer, layout);
        super.renderNumbered(builder, renderer, layout, this.index, sharedWidth);
        builder.appendWords(this.key);
    }

    public final String getLabel() {
        return this.key;
    }

    /**
     * Reads an int, then a string, in that order.
     */
    public final void read(ByteReader reader) {
        this.index = reader.readInt();
        this.key = reader.readString();
    }

    public final int getType() {
        return 1;
    }

    /**
     * Only column 0 has a width, which setValue stores as sharedWidth.
     */
    public final int getValue(int i, TextRenderer renderer) {
        return i == 0 ? renderer.measureNumber(this.index) : 0;
    }

    public final void setValue(int i, int value) {
        if (i == 0) {
            sharedWidth = value;
        }

    }
}
