/*
 * Renders by copying every segment of a prebuilt builder into the layout's builder, and returns
 * the label as given.
 */
package unnamed;

/**
 * LayoutElement that appends the segments of another {@link DocumentBuilder}.
 */
public final class LinkedBlockElement extends LayoutElement {
    private final String label;
    private final DocumentBuilder block;

    public LinkedBlockElement(String t, DocumentBuilder b) {
        label = t;
        block = b;
    }

    @Override
    public final void render(DocumentBuilder b, TextRenderer r,
            Layout m) {
        // The block is appended whole on each render, so segments added to it after construction
        // appear on the next layout.
        b.appendBlock(block);
    }

    @Override
    public final String getLabel() {
        return label;
    }
}
