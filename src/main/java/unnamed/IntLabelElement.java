/*
 * Renders as "label:", then a standard gap, then the current value as one text segment.
 */
package unnamed;

/**
 * LayoutElement about a particular int variable.
 */
public final class IntLabelElement extends LayoutElement {
    /**
     * Public and read on every render, so a changed value appears on the next layout.
     */
    public int value;
    private final String label;

    public IntLabelElement(String t, int v) {
        label = t;
        value = v;
    }

    @Override
    public final void render(DocumentBuilder b, TextRenderer r,
            Layout m) {
        b.appendWords(new StringBuffer().append(label).append(":").toString());
        b.appendGap();
        b.appendInt(value);
    }

    @Override
    public final String getLabel() {
        return label;
    }
}
