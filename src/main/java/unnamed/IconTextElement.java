/*
 * Builds a paragraph from an optional icon followed by the text split into words, and uses that
 * same text as its label.
 */
package unnamed;

/**
 * LayoutElement, associating text with an {@link #icon}.
 */
public final class IconTextElement extends LayoutElement {
    private String text;
    public Brush icon;

    public IconTextElement(String t) {
        this(t, null);
    }

    public IconTextElement(String t, Brush i) {
        text = t;
        icon = i;
    }

    @Override
    public final void render(DocumentBuilder b, TextRenderer r,
            Layout m) {
        // With a null icon, only the words are emitted.
        if (icon != null)
            b.appendIcon(icon);
        b.appendWords(text);
    }

    @Override
    public final String getLabel() {
        return text;
    }
}
