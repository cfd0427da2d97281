/*
 * Step that draws nothing and moves the cursor right by a width fixed at construction.
 */
package unnamed;

public final class FixedGapStep implements Step {
    private final int width;

    public FixedGapStep(int width) {
        this.width = width;
    }

    public final int advance(GraphicsContext drawer, Bounds params, int x, int y) {
        return x + width;
    }

    public final StepFlags getFlags() {
        return new StepFlags(false, false, true);
    }
}
