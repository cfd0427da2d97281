package unnamed;

/**
 * Shared super-type for several elements to be rendered as paragraphs to canvas.
 *
 * <p>
 * Implementations provide {@code render}.
 */
public abstract class LayoutElement {
    /**
     * Vertical distance between wrapped rows; the default is one line height.
     */
    public int getSpacing(TextRenderer r, Layout m) {
        return m.lineHeight;
    }

    /**
     * Label of this element.
     */
    public String getLabel() {
        return "";
    }

    public boolean isWrapping() {
        return false;
    }

    /** Generates {@code appendXXX(...)} calls to the canvas API. */
    public abstract void render(DocumentBuilder b,
            TextRenderer r, Layout m);

    /**
     * Builds a new segment list on every call, so state changes show up at the next layout.
     */
    public final int layout(TextRenderer r,
            Layout m, int x, int y, int w) {
        int spacing = getSpacing(r, m);
        DocumentBuilder b = new DocumentBuilder();
        render(b, r, m);
        // Returns the y just below the last row, not a row count: y plus rows times spacing.
        int num = new SegmentLayout(b.getItems(), r, m)
                .drawRows(x, y, w, spacing);
        return num;
    }
}
