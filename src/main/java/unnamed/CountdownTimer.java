/*
 * Counts down to a deadline that start sets on the wall clock in milliseconds.
 */
package unnamed;

public final class CountdownTimer {
    private long deadline;

    public CountdownTimer() {
    }

    public final void start(int seconds) {
        long now = System.currentTimeMillis();
        this.deadline = now + (long)(seconds * 1000);
    }

    public final int remainingSeconds() {
        long now = System.currentTimeMillis();
        long value = this.deadline - now;
        if(value < 0L) {
            value = 0L;
        }

        // whole seconds left, rounded down
        double seconds = (double)(value / 1000L);
        return (int)(seconds + 0.001);
    }
}
