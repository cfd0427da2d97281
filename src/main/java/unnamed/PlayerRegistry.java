package unnamed;

/**
 * Реестр сторон по номеру. Сторона 11 — нейтральная, она создаётся вместе
 * с реестром.
 */
public final class PlayerRegistry {

    private final ObjectMap sides = new ObjectMap();
    private static final LabelPair neutralSide = new LabelPair("Neutral", "");

    public final void put(int id, LabelPair side) {
        this.sides.put(id, side);
    }

    public final LabelPair get(int id) {
        // Id 11 never reads the map: a put with id 11 is ignored by get and containsKey, and clear
        // does not remove the neutral side.
        if (id == 11) {
            return PlayerRegistry.neutralSide;
        }
        return (LabelPair) this.sides.get(id);
    }

    public final boolean containsKey(int id) {
        if (id == 11) {
            return true;
        }
        return this.sides.containsKey(id);
    }

    public final void clear() {
        this.sides.clear();
    }

}
