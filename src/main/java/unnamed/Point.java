/*
 * Integer grid coordinate with value equality and a comma-separated text form. Its distance is the
 * larger of the x and y differences.
 */
package unnamed;

public final class Point {
    public static final Point ZERO = new Point(0, 0);

    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int distance(Point another) {
        // Takes the larger axis difference: from (1,2) to (4,0) it is max(3,2) = 3.
        return GameUtils.max(GameUtils.abs(x - another.x), GameUtils.abs(y - another.y));
    }

    public final String toString() {
        return new StringBuffer().append(x).append(",").append(y).toString();
    }

    public final boolean equals(Object another) {
        if (another == null || another.getClass() != getClass()) return false;
        Point point;
        if ((point = (Point) another).x == x && point.y == y) return true;
        return false;
    }

    public final int hashCode() {
        // Points with the same x and y in 0..1999 hash apart; for example, (1,5) gives 2005.
        return x * 2000 + y;
    }

}
