package unnamed;

/**
 * Result of measuring a step list: the widest line and the number of lines.
 */
public final class Measurement {
    /**
     * Width of the widest line in pixels.
     */
    public final int value;
    public final int lines;

    public Measurement(int value, int lines) {
        this.value = value;
        this.lines = lines;
    }
}
