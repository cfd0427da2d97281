package unnamed;

// Tracks drag drift accumulation, returns discrete offset steps
public final class DriftTracker {

    private final Layout settings;
    private int offset = 0;

    public DriftTracker(Layout layout) {
        settings = layout;
    }

    // Accumulate drag delta, return +1/-1/0 once it exceeds half the layout width
    public final int applyDrift(GameUtils alert) {
        this.offset += alert.dragDelta;
        // Decay pulls offset toward zero but never past it, so the sign never flips from decay
        // alone.
        if (this.offset < 0) {
            this.offset += GameUtils.absValue(alert.dragDecay);
            if (this.offset > 0) {
                this.offset = 0;
            }
        } else if (this.offset > 0) {
            this.offset -= GameUtils.absValue(alert.dragDecay);
            if (this.offset < 0) {
                this.offset = 0;
            }
        }
        int retval = 0;
        // Strictly greater: with width 100, an offset of exactly 50 does not trigger.
        if (GameUtils.absValue(this.offset) > settings.width / 2) {
            retval = this.offset > 0 ? -1 : 1;
            this.offset = 0;
        }
        return retval;
    }
}
