/*
 * Lookup tables for eight color ids, 0 to 7, giving a brush and a display name for each. Item
 * rarity, stat rows and item entries take their text color from getColor.
 */
package unnamed;

public final class PlayerSlotDefaults {
    //Массив цветов
    private static final Brush[] colors = new Brush[]{
            new Brush(150, 150, 200),
            new Brush(0, 200, 0),
            new Brush(0, 0, 200),
            new Brush(200, 0, 0),
            new Brush(150, 0, 170),
            new Brush(200, 200, 0),
            new Brush(240, 120, 0),
            new Brush(0, 100, 0)
    };
    //Названия цветов по id цвета
    private static final String[] colorNames = new String[]{
            "Серые",
            "Зелёные",
            "Синие",
            "Красные",
            "Фиолетовые",
            "Желтые",
            "Оранжевые",
            "Темно-зелёные"
    };
    //Список id цветов
    private static final int[] indices = new int[]{0, 1, 2, 3, 4, 5, 6, 7};

    /**
     * Returns the internal array itself, so a caller that writes to it changes the ids that every
     * other caller sees.
     */
    public static int[] getIndices() {
        return indices;
    }

    public static String getColorName(int index) {
        return index >= 0 && index < colorNames.length ? colorNames[index] : "Неизвестный";
    }

    /**
     * Out-of-range ids fall back to the first brush, so getColor(9) and getColor(-1) both give RGB
     * 150, 150, 200.
     */
    public static Brush getColor(int index) {
        return index >= 0 && index < colors.length ? colors[index] : colors[0];
    }
}
