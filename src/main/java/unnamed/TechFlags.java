package unnamed;

/**
 * Два набора номеров клеток, сохраняемые под ключами «lefi» и «plfi».
 */
public final class TechFlags extends Writable {

    private int[] leftSlots;
    private int[] playerSlots;

    /** Начальное состояние из наборов по умолчанию. */
    public static TechFlags create() {
        int[] left = LeftSlotDefaults.get();
        int[] right = PlayerSlotDefaults.get();
        return new TechFlags(right, left);
    }

    private TechFlags(int[] left, int[] right) {
        leftSlots = left;
        playerSlots = right;
    }

    /**
     * The array is kept by reference, not copied, so later changes the caller makes to it show up
     * in hasLeftSlot and in write.
     */
    public final void setLeftSlots(int[] value) {
        leftSlots = value;
    }

    /**
     * Same as setLeftSlots: the passed array itself is kept.
     */
    public final void setPlayerSlots(int[] value) {
        playerSlots = value;
    }

    /** Есть ли номер в первом наборе. */
    public final boolean hasLeftSlot(int position) {

        return GameUtils.containsInt(leftSlots, position);
    }

    /** Есть ли номер во втором наборе. */
    public final boolean hasPlayerSlot(int position) {

        return GameUtils.containsInt(playerSlots, position);
    }

    // ====================== Writable ======================

    public final void write(QueryBuilder builder) {
        builder.put("lefi", leftSlots);
        builder.put("plfi", playerSlots);
    }

}
