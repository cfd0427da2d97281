package unnamed;

/**
 * Реестр сторон по номеру. Сторона 11 — нейтральная, она создаётся вместе
 * с реестром.
 */
public final class SideRegistry {

    private final ObjectMap sides = new ObjectMap();
    private static ItemInfo neutralSide;
    private static SideRegistry instance = null;

    private SideRegistry() {
    }

    public static SideRegistry getInstance() {
        if (SideRegistry.instance == null) {
            SideRegistry.instance = new SideRegistry();

            // Created once, together with the instance.
            SideRegistry.neutralSide = new ItemInfo("Neutral", "");
        }
        return SideRegistry.instance;
    }

    public final void put(int id, ItemInfo side) {
        this.sides.putIntKey(id, side);
    }

    public final ItemInfo get(int id) {
        // Id 11 never reads the map: a put with id 11 is ignored by get and has, and clear does
        // not remove the neutral side.
        if (id == 11) {
            return SideRegistry.neutralSide;
        }
        return (ItemInfo) this.sides.getIntKey(id);
    }

    public final boolean has(int id) {
        if (id == 11) {
            return true;
        }
        return this.sides.containsIntKey(id);
    }

    public final void clear() {
        this.sides.clear();
    }

}
