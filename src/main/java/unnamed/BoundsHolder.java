package unnamed;

// Tracks drag drift accumulation, returns discrete offset steps
public final class BoundsHolder {

    private final Bounds settings;
    private int offset = 0;

    public BoundsHolder(Bounds layout) {
        settings = layout;
    }

    // Accumulate drag delta, return +1/-1/0 once it exceeds half the layout width
    public final int map(Box alert) {
        this.offset += alert.right;
        // Decay pulls offset toward zero but never past it, so the sign never flips from decay
        // alone.
        if (this.offset < 0) {
            this.offset += GameUtils.abs(alert.bottom);
            if (this.offset > 0) {
                this.offset = 0;
            }
        } else if (this.offset > 0) {
            this.offset -= GameUtils.abs(alert.bottom);
            if (this.offset < 0) {
                this.offset = 0;
            }
        }
        int retval = 0;
        // Strictly greater: with width 100, an offset of exactly 50 does not trigger.
        if (GameUtils.abs(this.offset) > settings.width / 2) {
            retval = this.offset > 0 ? -1 : 1;
            this.offset = 0;
        }
        return retval;
    }
}
