/*
 * Maps each single-bit ability flag to a description string and an icon, filling two static lookup
 * tables lazily on the first call that needs them. The bitFlags array lists the 24 powers of two
 * from 1 to 8388608 in ascending order. getDescription and getEffect each fill their own table the
 * first time it is empty, then look the key up. Keys not in a table get a fixed fallback instead
 * of null. Each table holds single bits only, so a combined mask such as 3 gets the fallback.
 */
package unnamed;

public final class AbilityTable {
    /**
     * One entry per bit 0 through 23. getBitFlags hands out this array itself, so writes by a
     * caller change it for every later caller.
     */
    private static final int[] bitFlags;
    /**
     * Filled only inside getDescription. Its emptiness is the only signal that it still needs
     * filling.
     */
    private static final ObjectMap textTable = new ObjectMap();
    /**
     * Filled only inside getEffect, with the same empty-means-unfilled rule as textTable.
     */
    private static final ObjectMap effectTable = new ObjectMap();

    public static int[] getBitFlags() {
        return bitFlags;
    }

    public static String getDescription(final int key) {
        // No shown code removes entries, so this block runs at most once per table unless the map
        // is cleared elsewhere.
        if (AbilityTable.textTable.isEmpty()) {
            AbilityTable.textTable.putIntKey(1, "При атаке не получает урон, равный защите противника");
            // The cast truncates, so adding 0.001 keeps a double just under the whole number from
            // dropping by one: 30.0 + 0.001 becomes the int 30, and the text reads "30%".
            AbilityTable.textTable.putIntKey(2, "При атаке возвращает себе хп, равное " + (int)(30.0 + 0.001) + "% от нанесенного урона");
            AbilityTable.textTable.putIntKey(4, "Наносит урон с помощью магии, призывает к себе юнита, меняется с юнитом местами");
            AbilityTable.textTable.putIntKey(8, "При атаке ворует у противника (кроме боссов) очко передвижения");
            AbilityTable.textTable.putIntKey(16, "За убийство этого юнита вы получите вещь");
            AbilityTable.textTable.putIntKey(32, "Лечит, снимает дебафф");
            AbilityTable.textTable.putIntKey(64, "При атаке выбирает цель на клетке");
            AbilityTable.textTable.putIntKey(128, "При атаке наносит " + (int)(20.0 + 0.001) + "% урона юнитам, стоящим на той же клетке что и цель");
            AbilityTable.textTable.putIntKey(256, "Может атаковать, если есть движение рядом с ним");
            AbilityTable.textTable.putIntKey(512, "При смерти воскресает, если есть очки передвижения");
            AbilityTable.textTable.putIntKey(1024, "При обороне наносит атакующему юниту доп. урон, равный " + (int)(25.0 + 0.001) + "% от нанесённого атакующим урона");
            AbilityTable.textTable.putIntKey(2048, "При атаке отравляет противника, временно снижая его регенерацию хп");
            AbilityTable.textTable.putIntKey(4096, "При атаке пугает противника, временно снижая его атаку и защиту");
            AbilityTable.textTable.putIntKey(8192, "Получает доп. очко передвижения за каждые 50 уровней");
            AbilityTable.textTable.putIntKey(16384, "Временно увеличивает значение параметра юнита");
            AbilityTable.textTable.putIntKey(32768, "Временно снижает значение параметра юнита");
            AbilityTable.textTable.putIntKey(65536, "За убийство этого юнита вы получите кристаллы");
            AbilityTable.textTable.putIntKey(131072, "На этого юнита при передвижении не нападают агрессивные мобы. Не может обмениваться местами с колдуном");
            AbilityTable.textTable.putIntKey(262144, "Игнорирует атакующие и защитные способности противника");
            AbilityTable.textTable.putIntKey(524288, "За убийство этого юнита вы получите очки массовой арены");
            AbilityTable.textTable.putIntKey(1048576, "При обороне снижает полученный урон на 10% от своей защиты");
            AbilityTable.textTable.putIntKey(2097152, "После атаки получает временную регенерацию здоровья, равную 30% от нанесённого юнитом урона");
            AbilityTable.textTable.putIntKey(4194304, "Воскрешается в точке возрождения при смерти");
            AbilityTable.textTable.putIntKey(8388608, "Не может атаковать объекты (замки, шахты и т.д.)");
        }
        // The lookup is by exact key. Any value that is not one of the 24 keys above, including 0
        // and bit combinations, returns the fallback text below.
        if (AbilityTable.textTable.containsIntKey(key)) {
            return (String)AbilityTable.textTable.getIntKey(key);
        }
        return "Неизвестная способность";
    }

    public static LazyImage getEffect(final int flag) {
        if (AbilityTable.effectTable.isEmpty()) {
            AbilityTable.effectTable.putIntKey(1, GameUtils.ignoreDefenseAbility);
            AbilityTable.effectTable.putIntKey(2, GameUtils.vampirismAbility);
            AbilityTable.effectTable.putIntKey(4, GameUtils.wizardAbility);
            AbilityTable.effectTable.putIntKey(8, GameUtils.assassinAbility);
            AbilityTable.effectTable.putIntKey(16, GameUtils.itemDropAbility);
            AbilityTable.effectTable.putIntKey(32, GameUtils.manaIcon);
            AbilityTable.effectTable.putIntKey(64, GameUtils.chooseTargetAbility);
            AbilityTable.effectTable.putIntKey(128, GameUtils.attackIcon);
            AbilityTable.effectTable.putIntKey(256, GameUtils.aggressionAbility);
            AbilityTable.effectTable.putIntKey(512, GameUtils.hpIcon);
            AbilityTable.effectTable.putIntKey(1024, GameUtils.defenseIcon);
            AbilityTable.effectTable.putIntKey(2048, GameUtils.poisonAbility);
            AbilityTable.effectTable.putIntKey(4096, GameUtils.scareAbility);
            AbilityTable.effectTable.putIntKey(8192, GameUtils.moveIcon);
            AbilityTable.effectTable.putIntKey(16384, GameUtils.buffIcon);
            AbilityTable.effectTable.putIntKey(32768, GameUtils.debuffIcon);
            AbilityTable.effectTable.putIntKey(65536, GameUtils.crystalIcon);
            // There are no entries for 131072 or 4194304, so those flags fall through to the
            // default icon at the end.
            AbilityTable.effectTable.putIntKey(262144, GameUtils.ignoreAbilitiesAbility);
            AbilityTable.effectTable.putIntKey(524288, GameUtils.massArenaAbility);
            AbilityTable.effectTable.putIntKey(1048576, GameUtils.blockDamageAbility);
            AbilityTable.effectTable.putIntKey(2097152, GameUtils.regenHpAbility);
            AbilityTable.effectTable.putIntKey(8388608, GameUtils.cantAttackObjectsAbility);
        }
        if (AbilityTable.effectTable.containsIntKey(flag)) {
            return (LazyImage)AbilityTable.effectTable.getIntKey(flag);
        }
        // This default is the same icon stored for flag 128, so a caller cannot tell an unmapped
        // flag from flag 128 by the returned image.
        return GameUtils.attackIcon;
    }

    static {
        bitFlags = new int[] { 1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576, 2097152, 4194304, 8388608 };
    }
}
