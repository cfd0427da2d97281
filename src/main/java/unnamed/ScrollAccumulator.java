/*
 * Turns a stream of scroll deltas into single steps. Deltas are summed and pulled toward zero by
 * the event's decay on each call, and a step is reported once the total passes half the client
 * width.
 */
package unnamed;

import fendelix.main.GameClient;

public final class ScrollAccumulator {
    private int accumulated = 0;
    
    /**
     * @param key ScrollEvent
     * @return int
     */
    public final int step(final ScrollEvent key) {
        int count = 0;
        this.accumulated += key.delta;
        if (this.accumulated < 0) {
            this.accumulated += MathUtil.abs(key.decay);
            if (this.accumulated > 0) {
                this.accumulated = 0;
            }
        } else if (this.accumulated > 0) {
            this.accumulated -= MathUtil.abs(key.decay);
            if (this.accumulated < 0) {
                this.accumulated = 0;
            }
        }
        // A positive total yields -1 and a negative one yields 1, then the total restarts at zero.
        // With width 240, a total of 121 returns -1.
        if (MathUtil.abs(this.accumulated) > GameClient.getWidth() / 2) {
            if (this.accumulated > 0) {
                count = -1;
            } else {
                count = 1;
            }
            this.accumulated = 0;
        }
        return count;
    }
}
