package unnamed;

/**
 * Наборы клеток по слоям.
 */
public final class CellSetMap {

    private final ObjectMap entries = new ObjectMap();

    public final void assign(int layer, Point pos) {
        // Duplicates are ignored. Membership is tested by pos.toString(), so the sets hold text.
        if (this.contains(layer, pos)) {
            return;
        }

        if (!this.entries.containsKey(layer)) {
            // A layer's set is created on the first assign; clearLayer drops it, and contains then
            // reports false.
            this.entries.put(layer, new ObjectSet());
        }

        ObjectSet cells = (ObjectSet) this.entries.get(layer);
        cells.add(pos.toString());
    }

    public final boolean contains(int layer, Point pos) {
        if (!this.entries.containsKey(layer)) {
            return false;
        }

        ObjectSet cells = (ObjectSet) this.entries.get(layer);
        return cells.contains(pos.toString());
    }

    public final void clearLayer(int layer) {
        if (this.entries.containsKey(layer)) {
            this.entries.remove(layer);
        }
    }

    public final void reset() {
        this.entries.clear();
    }

}
