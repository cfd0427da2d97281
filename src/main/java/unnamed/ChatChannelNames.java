/*
 * Translates between chat channel ids and their display names using two static maps that are
 * filled in together on the first lookup. Each finder calls initChannels before reading, so
 * callers need no setup step.
 */
package unnamed;

public final class ChatChannelNames
{
    // public
    public static short findChannelId(String name)
    {
        initChannels();
        return nameToId.getShort(name);
    }
    
    public static String findChannelName(short id)
    {
        initChannels();
        return (String)idToName.get(id);
    }
    
    // private
    private static void initChannels()
    {
        // An empty nameToId means nothing is registered yet. Each registerChannel call fills both
        // maps, so one check covers both. Ids 5 and 7 are never registered.
        if (!nameToId.isEmpty()) return;
        registerChannel((short)1, "Общий чат");
        registerChannel((short)2, "Входящие");
        registerChannel((short)3, "Исходящие");
        registerChannel((short)4, "Чат клана");
        registerChannel((short)6, "Оповещения");
        registerChannel((short)8, "Удалённые");
    }
    
    private static void registerChannel(short id, String name)
    {
        idToName.put(id, name);
        nameToId.put(name, id);
    }
    
    private static final ObjectMap nameToId = new ObjectMap();
    private static final ObjectMap idToName = new ObjectMap();
}
