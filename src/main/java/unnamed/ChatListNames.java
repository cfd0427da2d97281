/*
 * Translates between chat list ids and their display names using two static maps. The maps are
 * filled lazily by initLists, which both finders call first, so a lookup works without any earlier
 * setup call.
 */
package unnamed;

public final class ChatListNames
{
    // public
    public static short findListId(String name)
    {
        initLists();
        return nameToId.getShort(name);
    }
    
    public static String findListName(short id)
    {
        initLists();
        return (String)idToName.get(id);
    }
    
    // private
    private static void initLists()
    {
        // This returns early once any list is registered, so the nine entries are added only once.
        // Ids run 1 through 9 with no gaps, and each name is stored in both directions.
        if (!nameToId.isEmpty()) return;
        registerList((short)1, "Список игнора");
        registerList((short)2, "Список рефералов");
        registerList((short)3, "Список модераторов");
        registerList((short)4, "Список забаненных");
        registerList((short)5, "Список менторов");
        registerList((short)6, "Список учеников");
        registerList((short)7, "Список старших модераторов");
        registerList((short)8, "Список старших менторов");
        registerList((short)9, "Список мультихантеров");
    }
    
    private static void registerList(short id, String name)
    {
        idToName.put(id, name);
        nameToId.put(name, id);
    }
    
    private static final ObjectMap nameToId = new ObjectMap();
    private static final ObjectMap idToName = new ObjectMap();
}
