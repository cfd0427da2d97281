/*
 * Immutable max, min and step; the constructor takes max before min, and DEFAULT is max 1, min 0,
 * step 0.
 */
package unnamed;

public final class Limits {
    public static final Limits DEFAULT = new Limits(1, 0, 0, true);
    public final int max;
    public final int min;
    public final int step;

    public Limits(int max, int minValue, int step, boolean flag) {
        this.max = max;
        this.min = minValue;
        this.step = step;
    }
}
