package unnamed;

/**
 * Line break step. Takes no width and ends the current line.
 */
public final class LineBreakStep implements Step {
    /**
     * Adds no width.
     */
    public final int advance(GraphicsContext drawer, Bounds params, int x, int y) {
        return x;
    }

    public final StepFlags getFlags() {
        return new StepFlags(true, true, false);
    }
}
