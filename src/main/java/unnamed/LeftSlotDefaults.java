/*
 * Maps equipment slot indices 0 to 3 to part names and slot sprites. An out-of-range index gets a
 * placeholder name or the first sprite.
 */
package unnamed;

public final class LeftSlotDefaults {
    //Название частей
    private static final String[] partNames = new String[]{"Голова", "Руки", "Тело", "Ноги"};
    //id частей
    private static final int[] partIndices = new int[]{0, 1, 2, 3};

    public static int[] getIndices() {
        return partIndices;
    }

    public static String getPartName(int index) {
        return index >= 0 && index < partNames.length ? partNames[index] : "Неизвестная";
    }

    /**
     * The bounds come from the sprite array, not from partNames. Any index outside it returns the
     * first sprite, so that array must not be empty.
     */
    public static LazyImage getPart(int index) {
        return index >= 0 && index < GameUtils.itemPlaceSprites.length ? GameUtils.itemPlaceSprites[index] : GameUtils.itemPlaceSprites[0];
    }
}
