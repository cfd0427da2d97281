/*
 * Keeps one TerrainInfo per cell for each layer, as a map from layer to an inner map keyed by the
 * cell's toString text. An inner map is created on the first put for its layer; select removes a
 * whole layer and clear removes every layer.
 */
package unnamed;

/**
 * Реестр структур по слоям. Для каждого слоя — карта позиция→тип строения.
 */
public final class CellValueMap {

    private final ObjectMap cells = new ObjectMap();

    public final void put(int layer, Point pos, TerrainInfo type) {
        if (!this.cells.containsKey(layer)) {
            this.cells.put(layer, new ObjectMap());
        }
        ObjectMap cells = (ObjectMap) this.cells.get(layer);
        // A second put at the same layer and cell replaces the earlier TerrainInfo.
        cells.put(pos.toString(), type);
    }

    public final boolean contains(int layer, Point pos) {
        boolean has = false;
        if (this.cells.containsKey(layer)) {
            ObjectMap cells = (ObjectMap) this.cells.get(layer);
            has = cells.containsKey(pos.toString());
        }
        return has;
    }

    public final TerrainInfo get(int layer, Point pos) {
        // Expects the layer to exist: unlike contains and remove, there is no layer check here.
        ObjectMap cells = (ObjectMap) this.cells.get(layer);
        return (TerrainInfo) cells.get(pos.toString());
    }

    public final void remove(int layer, Point pos) {
        if (this.cells.containsKey(layer)) {
            ObjectMap cells = (ObjectMap) this.cells.get(layer);
            cells.remove(pos.toString());
        }
    }

    /**
     * Drops the layer entirely, so contains then reports false for all its cells, and get must not
     * be called for that layer.
     */
    public final void select(int layer) {
        this.cells.remove(layer);
    }

    public final void clear() {
        this.cells.clear();
    }

}
