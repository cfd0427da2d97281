/*
 * Keeps the ids of five status effects and maps each id to its icon, filling the map on the first
 * lookup.
 */
package unnamed;

public final class EffectIcons {
    private static final int[] effectIds = new int[]{2, 4, 32, 128, 256};
    private static final ObjectMap iconRegistry = new ObjectMap();

    public static int[] getEffectIds() {
        return GameUtils.copyIntArray(effectIds);
    }

    public static ImageLoader getIcon(final int id) {
        // The map is filled only while empty, so later calls reuse the same five entries.
        if (iconRegistry.isEmpty()) {
            iconRegistry.put(2, GameUtils.attack);
            iconRegistry.put(4, GameUtils.defense);
            iconRegistry.put(32, GameUtils.level);
            iconRegistry.put(128, GameUtils.resist);
            iconRegistry.put(256, GameUtils.cantMove);
        }
        // No fallback icon is chosen here for ids outside the five registered ones.
        return (ImageLoader) iconRegistry.get(id);
    }
}
