/*
 * A plain text row keyed by a fixed id; render draws its mutable text in light gray.
 */
package unnamed;

public final class TextRow2 extends LayoutElement {
    public final int id;
    public String text;

    public TextRow2(int id, String text) {
        this.id = id;
        this.text = text;
    }

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendIcon(Palette.lightGray);
        builder.appendWords(this.text);
    }
}
