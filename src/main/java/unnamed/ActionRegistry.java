package unnamed;

/**
 * Наборы клеток по слоям.
 */
public final class ActionRegistry {

    private final ObjectMap entries = new ObjectMap();
    private static ActionRegistry instance = null;

    private ActionRegistry() {
    }

    public static ActionRegistry getInstance() {
        if (ActionRegistry.instance == null) {
            ActionRegistry.instance = new ActionRegistry();
        }
        return ActionRegistry.instance;
    }

    public final void add(int layer, Position pos) {
        // Duplicates are ignored. Membership is tested by pos.toString(), so the sets hold text.
        if (this.contains(layer, pos)) {
            return;
        }

        if (!this.entries.containsIntKey(layer)) {
            // A layer's set is created on the first add; clearLayer drops it, and contains then
            // reports false.
            this.entries.putIntKey(layer, new ObjectSet());
        }

        ObjectSet cells = (ObjectSet) this.entries.getIntKey(layer);
        cells.add(pos.toString());
    }

    public final boolean contains(int layer, Position pos) {
        if (!this.entries.containsIntKey(layer)) {
            return false;
        }

        ObjectSet cells = (ObjectSet) this.entries.getIntKey(layer);
        return cells.contains(pos.toString());
    }

    public final void clearLayer(int layer) {
        if (this.entries.containsIntKey(layer)) {
            this.entries.removeIntKey(layer);
        }
    }

    public final void clear() {
        this.entries.clear();
    }

}
