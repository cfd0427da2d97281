/*
 * Maps manuscript ids 1 to 5 to descriptive texts kept in a static ObjectMap.
 */
package unnamed;

public final class ScriptText {
    private static final ObjectMap texts = new ObjectMap();

    public static String textFor(int id) {
        // Filled on the first call only, while the map is still empty; later calls reuse it.
        if (texts.isEmpty()) {
            texts.put(1, "Манускрипт опыта: +100 опыта юниту");
            texts.put(2, "Манускрипт маны: уменьшение на 40% используемой юнитом маны на 8ч.");
            texts.put(3, "Манускрипт движения: ускорение на 50% восстановления ходов юнита на 8ч.");
            texts.put(4, "Манускрипт обучения: увеличение на 50% получаемого юнитом опыта на 8ч.");
            texts.put(5, "Манускрипт восстановления: ускорение на 30% восстановления ходов и здоровья юнита на 8ч.");
        }
        if (texts.containsKey(id)) {
            return (String) texts.get(id);
        }
        // Ids without an entry, such as 0 or 6, yield an empty string rather than null.
        return "";
    }
}
