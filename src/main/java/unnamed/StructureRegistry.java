package unnamed;

/**
 * Реестр структур по слоям. Для каждого слоя — карта позиция→тип строения.
 */
public final class StructureRegistry {

    private final ObjectMap cells = new ObjectMap();
    private static StructureRegistry instance = null;

    private StructureRegistry() {
    }

    /**
     * One shared instance, created on first use.
     */
    public static StructureRegistry getInstance() {
        if (StructureRegistry.instance == null) {
            StructureRegistry.instance = new StructureRegistry();
        }
        return StructureRegistry.instance;
    }

    public final void put(int layer, Position pos, StructureType type) {
        if (!this.cells.containsIntKey(layer)) {
            this.cells.putIntKey(layer, new ObjectMap());
        }
        ObjectMap cells = (ObjectMap) this.cells.getIntKey(layer);
        // Cells are keyed by pos.toString(), and a put on a filled cell replaces its type.
        cells.put(pos.toString(), type);
    }

    public final boolean has(int layer, Position pos) {
        boolean has = false;
        if (this.cells.containsIntKey(layer)) {
            ObjectMap cells = (ObjectMap) this.cells.getIntKey(layer);
            has = cells.containsKey(pos.toString());
        }
        return has;
    }

    public final StructureType get(int layer, Position pos) {
        // Expects the layer to exist: unlike has and remove, there is no layer check here.
        ObjectMap cells = (ObjectMap) this.cells.getIntKey(layer);
        return (StructureType) cells.get(pos.toString());
    }

    public final void remove(int layer, Position pos) {
        if (this.cells.containsIntKey(layer)) {
            ObjectMap cells = (ObjectMap) this.cells.getIntKey(layer);
            cells.remove(pos.toString());
        }
    }

    public final void clearLayer(int layer) {
        // Drops the whole layer map; the next put for that layer creates a new one.
        this.cells.removeIntKey(layer);
    }

    public final void clear() {
        this.cells.clear();
    }

}
