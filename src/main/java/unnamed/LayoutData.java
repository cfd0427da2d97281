/*
 * Plain holder of two points, four edge ints, spacing, padding and arrays of rows and cells.
 */
package unnamed;

public final class LayoutData {
    public Point anchor;
    public int spacing;
    public int left;
    public int top;
    public Point corner;
    public int right;
    public int bottom;
    public int padding;
    public Effect[] rows;
    public UnitBinding[] cells;
}
