package unnamed;

/**
 * Measured width and line count of a segment layout.
 */
public final class LayoutResult {
    /**
     * Width of the widest line, in the same units that segment advances return.
     */
    public final int width;
    public final int lines;

    public LayoutResult(int width, int lines) {
        this.width = width;
        this.lines = lines;
    }
}
