/*
 * Maps a manuscript effect number to its description text, using a shared static map that is
 * filled on first use.
 */
package unnamed;

/**
 * Описания манускриптов по виду эффекта.
 */
public final class ScriptMessages {

    private static final ObjectMap messages = new ObjectMap();

    /**
     * The map is filled only while it is empty, so the five entries are written once; an unknown
     * effect such as 0 or 6 returns an empty string instead of null.
     */
    public static String getScriptMessage(int effect) {
        if (messages.isEmpty()) {
            messages.putIntKey(1, "Манускрипт опыта: +100 опыта юниту");
            messages.putIntKey(2, "Манускрипт маны: уменьшение на 40% используемой юнитом маны на 8ч.");
            messages.putIntKey(3, "Манускрипт движения: ускорение на 50% восстановления ходов юнита на 8ч.");
            messages.putIntKey(4, "Манускрипт обучения: увеличение на 50% получаемого юнитом опыта на 8ч.");
            messages.putIntKey(5, "Манускрипт восстановления: ускорение на 30% восстановления ходов и здоровья юнита на 8ч.");
        }
        if (messages.containsIntKey(effect)) {
            return (String) messages.getIntKey(effect);
        } else {
            return "";
        }
    }

}
