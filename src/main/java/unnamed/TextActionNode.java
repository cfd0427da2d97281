/*
 * Renders a key token, a fixed space, then wrapped text. The text is delegated to a
 * WrappedTextElement built once from content and rendered with the same document, renderer and
 * layout.
 */
package unnamed;

public final class TextActionNode extends LayoutElement {

    private final LazyImage token;
    private final WrappedTextElement text;

    public TextActionNode(LazyImage t, String content) {
        token = t;
        text = new WrappedTextElement(content);
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendKey(token);
        doc.appendFixedSpace();
        text.render(doc, renderer, layout);
    }
}
