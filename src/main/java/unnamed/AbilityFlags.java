/*
 * Maps six single-bit ability flags (1, 2, 4, 8, 16, 32) to a display name and an icon.
 * getFlagValues hands out the flag array, while getFlagName and getFlagItem fill their maps on
 * their first call and then look a value up in them. Lookups match a whole value only, so a
 * combined mask such as 3 gets an empty name and a null icon.
 */
package unnamed;

public final class AbilityFlags
{
    /**
     * Returned by reference from getFlagValues, so every caller shares this one array.
     */
    private static final int[] flagValues;
    private static final ObjectMap flagNames;
    private static final ObjectMap flagItems;
    
    public static int[] getFlagValues() {
        return AbilityFlags.flagValues;
    }
    
    public static String getFlagName(final int value) {
        if (AbilityFlags.flagNames.isEmpty()) {
            AbilityFlags.flagNames.put(1, "Атака");
            AbilityFlags.flagNames.put(2, "Защита");
            AbilityFlags.flagNames.put(4, "Макс. хп");
            AbilityFlags.flagNames.put(8, "Реген. хп");
            AbilityFlags.flagNames.put(16, "Сопротивление");
            AbilityFlags.flagNames.put(32, "Вампиризм");
        }
        if (AbilityFlags.flagNames.containsKey(value)) {
            return (String)AbilityFlags.flagNames.get(value);
        }
        return "";
    }
    
    public static ImageLoader getFlagItem(final int value) {

    if (flagItems.isEmpty()) {
        flagItems.put(1, GameUtils.attack);
        flagItems.put(2, GameUtils.defense);
        flagItems.put(4, GameUtils.hp);
        flagItems.put(8, GameUtils.regen);
        flagItems.put(16, GameUtils.resist);
        flagItems.put(32, GameUtils.vamp);
    }

    if (flagItems.containsKey(value)) {
        return (ImageLoader) flagItems.get(value);
    }

    return null;
}
    
    static {
        flagValues = new int[] { 1, 2, 4, 8, 16, 32 };
        flagNames = new ObjectMap();
        flagItems = new ObjectMap();
    }
}
