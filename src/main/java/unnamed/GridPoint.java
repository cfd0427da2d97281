/*
 * Holds a mutable integer grid coordinate, read from a DataReader as two shorts, with value
 * equality, text forms and a Chebyshev distance.
 */
package unnamed;

public final class GridPoint {

  public int x;
  public int y;

  public static GridPoint readPoint(DataReader reader) {
    // Java evaluates arguments left to right, so the first short read becomes x.
    return new GridPoint(reader.readShort(), reader.readShort());
  }

  public GridPoint(int x, int y) {
    this.x = x;
    this.y = y;
  }

  public GridPoint(GridPoint other) {
    x = other.x;
    y = other.y;
  }

  public final String toString() {
    return new StringBuffer().append(x).append(",").append(y).toString();
  }

  public final String toTuple() {
    return new StringBuffer().append("(").append(x).append(",").append(y).append(")")
        .toString();
  }

  public final boolean sameAs(GridPoint other) {
    return other != null && other.x == x && other.y == y;
  }

  @Override
  public final boolean equals(Object o) {
    return o != null && o.getClass() == getClass() && sameAs((GridPoint) o);
  }

  @Override
  public final int hashCode() {
    // Point (1,2) hashes to 1 + 2*5000 = 10001.
    return x + (y * 5000);
  }

  public final int chebyshevDistance(GridPoint other) {
    // Largest axis difference: (0,0) to (3,-5) gives 5.
    return Math.max(Math.abs(x - other.x), Math.abs(y - other.y));
  }

  public final void copyFrom(GridPoint source) {
    x = source.x;
    y = source.y;
  }
}
