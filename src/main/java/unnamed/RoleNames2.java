/*
 * Two-way lookup between list ids 1 to 9 and their names. The two maps are filled on first use by
 * either getter, and register always updates them together.
 */
package unnamed;

public final class RoleNames2 {
    private static final ObjectMap nameToId = new ObjectMap();
    private static final ObjectMap idToName = new ObjectMap();

    public static short getId(String name) {
        ensureLoaded();
        return nameToId.getShortValue(name);
    }

    public static String getName(short id) {
        ensureLoaded();
        return (String) idToName.getIntKey(id);
    }

    /**
     * nameToId being non-empty serves as the loaded flag, so the nine entries are registered only
     * once.
     */
    private static void ensureLoaded() {
        if (!nameToId.isEmpty()) {
            return;
        }
        register((short) 1, "Список игнора");
        register((short) 2, "Список рефералов");
        register((short) 3, "Список модераторов");
        register((short) 4, "Список забаненных");
        register((short) 5, "Список менторов");
        register((short) 6, "Список учеников");
        register((short) 7, "Список старших модераторов");
        register((short) 8, "Список старших менторов");
        register((short) 9, "Список мультихантеров");
    }

    /**
     * Both maps must be written together so that getId and getName stay inverses of each other.
     */
    private static void register(short id, String name) {
        idToName.putIntKey(id, name);
        nameToId.put(name, id);
    }
}
