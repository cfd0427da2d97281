/*
 * Base for rows that begin with a right-aligned "N." index and load their data from a ByteReader.
 * The static sharedWidth is the prefix column width for every row of every subclass, and
 * resolveLabel gives one row's prefix width for setSharedWidth. Subclasses report their own column
 * widths through getValue and take the shared widths through setValue, so all rows in a list can
 * line up.
 */
package unnamed;

public abstract class NumberedRow extends LayoutElement {
    /**
     * Static, so one value serves every NumberedRow; it stays 0 until setSharedWidth is called,
     * and prefixes then get no left padding.
     */
    private static int sharedWidth;
    private int index;

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int resolveLabel(TextRenderer renderer) {
        return renderer.measureText(this.prefixText());
    }

    public static void setSharedWidth(int value) {
        sharedWidth = value;
    }

    public abstract void read(ByteReader reader);

    public abstract int getType();

    public abstract int getValue(int index, TextRenderer renderer);

    public abstract void setValue(int index, int value);

    protected final void renderPrefix(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        renderLabel(builder, renderer, this.prefixText(), sharedWidth);
    }

    protected final void renderNumbered(DocumentBuilder builder, TextRenderer renderer, Layout layout, int number, int width) {
        renderLabel(builder, renderer, (new StringBuffer()).append(number).toString(), width);
    }

    /**
     * Right-aligns text in a column: with width 30 and text measuring 12, 18 units of space come
     * first.
     */
    protected static void renderLabel(DocumentBuilder builder, TextRenderer renderer, String text, int width) {
        builder.appendSpace(width - renderer.measureText(text));
        builder.appendWords(text);
        builder.appendGap();
    }

    /**
     * "abcdefghijkl" with maxLength 10 gives "abcdefghij"; shorter strings are returned unchanged.
     */
    protected static String truncate(String value, int maxLength) {
        String result = value;
        if (value.length() > maxLength) {
            result = value.substring(0, maxLength);
        }

        return result;
    }

    private String prefixText() {
        return (new StringBuffer()).append(this.index).append(".").toString();
    }
}
