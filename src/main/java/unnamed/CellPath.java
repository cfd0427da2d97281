package unnamed;

/**
 * The cells of one route in walking order; cellAt(0) is the start cell.
 */
public final class CellPath {
    private final Point[] cells;

    public CellPath(Point[] cells) {
        this.cells = cells;
    }

    public final int size() {
        return cells.length;
    }

    public final Point cellAt(int index) {
        return cells[index];
    }
}
