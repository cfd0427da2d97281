package unnamed;

/**
 * Units waiting to enter the map: one list per layer, in the order they were added.
 */
public final class ItemMap {

    private final ObjectMap layers = new ObjectMap();

    /**
     * Drops the whole layer; the state packet that calls this refills it.
     */
    public final void select(int layer) {
        this.layers.remove(layer);
    }

    public final void add(int layer, UnitBinding entry) {
        if (!this.layers.containsKey(layer)) {
            this.layers.put(layer, new ObjectList());
        }
        ((ObjectList) this.layers.get(layer)).add(entry);
    }

    /**
     * Only the first entry whose unit has this strength is removed.
     */
    public final void remove(int layer, int strength) {
        if (!this.layers.containsKey(layer)) {
            return;
        }
        ObjectList entries = (ObjectList) this.layers.get(layer);
        for (int i = 0; i < entries.size(); ++i) {
            if (((UnitBinding) entries.get(i)).unit.strength == strength) {
                entries.removeAt(i);
                return;
            }
        }
    }

    /**
     * Returns a copy, so a caller may remove entries while it walks the array. An unknown layer
     * gives an empty array.
     */
    public final UnitBinding[] getAll(int layer) {
        if (!this.layers.containsKey(layer)) {
            return new UnitBinding[0];
        }
        ObjectList entries = (ObjectList) this.layers.get(layer);
        UnitBinding[] all = new UnitBinding[entries.size()];
        for (int i = 0; i < all.length; ++i) {
            all[i] = (UnitBinding) entries.get(i);
        }
        return all;
    }
}
