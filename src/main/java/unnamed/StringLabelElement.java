/*
 * Renders as "label:", then a standard gap, then the current value split into words at spaces, so
 * a long value can wrap.
 */
package unnamed;

/**
 * LayoutElement about a particular text variable.
 */
public final class StringLabelElement extends LayoutElement {
    /**
     * Public and read on every render, so a changed value appears on the next layout.
     */
    public String value;
    private final String label;

    public StringLabelElement(String t, String v) {
        label = t;
        value = v;
    }

    @Override
    public final void render(DocumentBuilder b, TextRenderer r,
            Layout m) {
        b.appendWords(new StringBuffer().append(label).append(":").toString());
        b.appendGap();
        b.appendWords(value);
    }

    @Override
    public final String getLabel() {
        return label;
    }
}
