package unnamed;

/**
 * Padding after step. Advances by the configured after-padding.
 */
public final class PaddingAfterStep implements Step {
    public final int advance(GraphicsContext drawer, Bounds params, int x, int y) {
        // The width is read from params on each advance rather than stored.
        return x + params.gap;
    }

    public final StepFlags getFlags() {
        return new StepFlags(false, false, true);
    }
}
