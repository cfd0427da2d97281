/*
 * Times an animation in equal parts. start stamps the clock; getStep and getProgress give the
 * current part and how far through it the animation is. isActive stays true until getPartCount
 * periods have passed. Before start, startTime is 0, so isActive is false.
 */
package unnamed;

public abstract class TimedEffect {
    private final int period;
    private long startTime = 0;

    public TimedEffect(int period) {
        this.period = period;
    }

    public final void start() {
        startTime = System.currentTimeMillis();
    }

    public final boolean isActive() {
        return (startTime != 0) && (System.currentTimeMillis() < startTime + (long)(getPartCount() * period));
    }

    public abstract Point[] getEndpoints();

    public abstract void draw(GraphicsContext g, Bounds scope, Point viewport, int xPixelOffset, int yPixelOffset);

    protected abstract int getPartCount();

    /**
     * With period 300, 750 ms after start gives step 2 and progress 0.5.
     */
    protected final int getStep() {
        return (int)((System.currentTimeMillis() - startTime) / (long)period);
    }

    protected final double getProgress() {
        return 1.0 * ((System.currentTimeMillis() - startTime) % period) / period;
    }
}
