/*
 * Maps chat channel ids to display names and back through two lookup tables. The tables are filled
 * on the first lookup in either direction.
 */
package unnamed;

public final class ChatChannels {
    private static final ObjectMap idsByName = new ObjectMap();
    private static final ObjectMap namesById = new ObjectMap();

    public static short getChannelId(String name) {
        initChannels();
        return idsByName.getShortValue(name);
    }

    public static String getChannelName(short id) {
        initChannels();
        return (String) namesById.getIntKey(id);
    }

    /**
     * The emptiness check makes the fill run only once. Ids 5 and 7 are never registered.
     */
    private static void initChannels() {
        if (idsByName.isEmpty()) {
            registerChannel((short)1, "Общий чат");
            registerChannel((short)2, "Входящие");
            registerChannel((short)3, "Исходящие");
            registerChannel((short)4, "Чат клана");
            registerChannel((short)6, "Оповещения");
            registerChannel((short)8, "Удалённые");
        }
    }

    /**
     * Both tables are written together, so every registered name resolves to its id and back
     * again.
     */
    private static void registerChannel(short id, String name) {
        namesById.putIntKey(id, name);
        idsByName.putIntValue(name, id);
    }
}
