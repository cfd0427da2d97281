package unnamed;

/**
 * Text word step. Draws the given word via the graphics, advancing the
 * cursor by the word's measured width.
 */
public final class WordStep implements Step {
    private final String word;

    public WordStep(String word) {
        this.word = word;
    }

    /**
     * Returns the x after the word. On a MeasureProxy this is x plus the text width, and nothing
     * is drawn.
     */
    public final int advance(GraphicsContext drawer, Bounds params, int x, int y) {
        return drawer.drawText(word, x, y);
    }

    public final StepFlags getFlags() {
        return new StepFlags(false, false, false);
    }
}
