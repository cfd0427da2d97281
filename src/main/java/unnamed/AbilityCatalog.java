/*
 * Maps each single-bit ability flag to a Russian description and to an icon, and builds both
 * tables lazily. getAbilityFlags hands out the twelve flags, one for each bit from 1 to 2048.
 * Callers pass one of these flags to getAbilityDescription or getAbility. Each lookup fills its
 * own map on the first call that finds it empty, and returns a default for any id it does not
 * hold.
 */
package unnamed;

public final class AbilityCatalog {
    /**
     * The flags are powers of two, so a unit's combined value such as 258 splits into 256 and 2;
     * the lookups below accept one flag at a time.
     */
    private static final int[] abilityFlags = new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048};
    private static final ObjectMap abilityTexts = new ObjectMap();
    private static final ObjectMap abilityIcons = new ObjectMap();

    public static int[] getAbilityFlags() {
        return abilityFlags;
    }

    public static String getAbilityDescription(final int id) {
        if (abilityTexts.isEmpty()) {
            abilityTexts.put(1, "При нападении не получает урон от защиты противника");
            abilityTexts.put(2, "При нападении возвращает себе :хп , равное 30% от нанесенного урона");
            abilityTexts.put(4, "Наносит повышенный урон противнику с помощью магии");
            abilityTexts.put(8, "После обороны восстанавливает себе 30% от полученного урона, если остаётся жив");
            abilityTexts.put(16, "За убийство этого юнита вы получите вещь");
            abilityTexts.put(32, "Лечит, снимает :дебафф");
            abilityTexts.put(64, "При нападении выбирает цель на клетке");
            abilityTexts.put(128, "При нападении наносит 20% урона юнитам, стоящим на той же клетке что и цель");
            abilityTexts.put(256, "При обороне наносит нападающему доп. урон, равный 25% от полученного этим юнитом урона");
            abilityTexts.put(512, "При нападении добавляет противнику дебафф на :атака и :защита");
            abilityTexts.put(1024, "Добавляет цели бафф на :атака или :защита");
            abilityTexts.put(2048, "При обороне снижает получаемый урон на 10% от своей защиты");
        }
        // A combined value such as 3 is not a key, so it gets the unknown-ability text instead of
        // two descriptions.
        if (abilityTexts.containsKey(id)) {
            return (String) abilityTexts.get(id);
        }
        return "Неизвестная способность";
    }

    public static ImageLoader getAbility(final int id) {
        if (abilityIcons.isEmpty()) {
            abilityIcons.put(1, GameUtils.ignoreDefenseIcon);
            abilityIcons.put(2, GameUtils.vampirismIcon);
            abilityIcons.put(4, GameUtils.wizardIcon);
            abilityIcons.put(8, GameUtils.regen);
            abilityIcons.put(16, GameUtils.itemDropIcon);
            // Flags 8 and 32 share the same regen icon, so the icon alone cannot tell them apart.
            abilityIcons.put(32, GameUtils.regen);
            abilityIcons.put(64, GameUtils.chooseTargetIcon);
            abilityIcons.put(128, GameUtils.attack);
            abilityIcons.put(256, GameUtils.defense);
            abilityIcons.put(512, GameUtils.scareIcon);
            abilityIcons.put(1024, GameUtils.buff);
            abilityIcons.put(2048, GameUtils.blockDamageIcon);
        }
        if (abilityIcons.containsKey(id)) {
            return (ImageLoader) abilityIcons.get(id);
        }
        // An unknown id gets the attack icon rather than null, so callers can draw the result
        // without a check.
        return GameUtils.attack;
    }
}
