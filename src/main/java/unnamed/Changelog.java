/*
 * Holds a fixed list of release-note lines, written in Russian, each starting with a dash.
 */
package unnamed;

public final class Changelog {
    public static final String[] entries = new String[]{"- Добавлена настройка аккаунта: время анимация действия юнита", "- Возвращена передача кристаллов и вещей соклановцам", "- Добавлена возможность делать минимальную ставку на аукционе", "- Исправлен ряд ошибок"};

}
