/*
 * A layout element whose render appends nothing, so it yields an empty row.
 */
package unnamed;

public final class BlankRow extends LayoutElement {
    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
    }
}
