package unnamed;

/**
 * Padding before step. Advances by the configured before-padding.
 */
public final class PaddingBeforeStep implements Step {
    public final int advance(GraphicsContext drawer, Bounds params, int x, int y) {
        // The width is read from params on each advance rather than stored.
        return x + params.padding;
    }

    public final StepFlags getFlags() {
        return new StepFlags(false, false, true);
    }
}
