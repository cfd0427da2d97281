/*
 * Writes its text as words split on spaces, with a space step between each pair. The same text
 * serves as the name.
 */
package unnamed;

/**
 * Plain text fragment.
 */
public final class TextFragment extends Fragment {
    private String text;

    public TextFragment(String text) {
        this.text = text;
    }

    public final void write(StepBuilder writer, GraphicsContext drawer, Bounds params) {
        writer.addText(text);
    }

    public final String getName() {
        return text;
    }
}
