package unnamed;

/**
 * A screen rectangle kept for hit tests. Callers pass the width as right - left.
 */
public final class Rect {
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    public Rect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * The right and bottom edges are outside: Rect(10, 20, 30, 40) contains (10, 20) but not
     * (40, 20).
     */
    public final boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }
}
