/*
 * Maps cells to int values keyed by the cell's toString text, so two Point objects with the same
 * text share one entry.
 */
package unnamed;

/**
 * Целые значения по клеткам.
 */
public final class CellSet {

    private final ObjectMap counters = new ObjectMap();

    public final void clear() {
        this.counters.clear();
    }

    public final void put(Point pos, int value) {
        // Putting a cell that is already present replaces its value.
        this.counters.put(pos.toString(), CachedInt.valueOf(value));
    }

    public final int get(Point pos) {
        // Precondition: contains(pos) is true for this cell.
        return ((CachedInt) this.counters.get(pos.toString())).getValue();
    }

    public final void remove(Point pos) {
        this.counters.remove(pos.toString());
    }

    public final boolean contains(Point pos) {
        return this.counters.containsKey(pos.toString());
    }

}
