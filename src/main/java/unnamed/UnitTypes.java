/*
 * Provides the stat template for each unit type id, building the registry on the first lookup that
 * finds it empty. Default, tank and swift units share range 3 and fixed multipliers. Scaled units
 * double the attack, defence and health they are given. registerUnit stores its values as given.
 * Ids that are not registered, such as 10 or 50, get a shared unknown-unit record with all zeros.
 */
package unnamed;

public final class UnitTypes {
    private static final UnitStats unknownUnit = new UnitStats("Неизвестный юнит", 0, 0, 0.0, 0.0, 0.0);
    private static final ObjectMap registry = new ObjectMap();

    public static UnitStats getUnitStats(final int id) {
        if (registry.isEmpty()) {
            // The third argument goes into UnitStats.level and holds AbilityCatalog flags, such as
            // 64. Егерь's 0.4, 0.2 and 1.2 are stored as 0.8, 0.4 and 2.4.
            addScaledUnit(1, "Егерь", 64, 3, 0.4, 0.2, 1.2);
            // Flag value 0 means no ability, and range is 0.
            addScaledUnit(2, "Воин", 0, 0, 0.4, 0.4, 1.4);
            addScaledUnit(3, "Варвар", 128, 5, 0.4, 0.2, 1.2);
            addScaledUnit(4, "Рыцарь", 2048, 5, 0.1, 0.4, 1.6);
            addDefaultUnit(5, "Дезертир", 1);
            addTankUnit(6, "Паук", 8);
            addSwiftUnit(7, "Рысь", 4);
            addDefaultUnit(8, "Волк", 2);
            addScaledUnit(9, "Лучник", 1, 3, 0.4, 0.2, 1.2);
            addScaledUnit(11, "Колдун", 4, 3, 0.3, 0.3, 1.2);
            addTankUnit(12, "Змея", 256);
            addSwiftUnit(13, "Летучая мышь", 512);
            addDefaultUnit(14, "Циклоп", 128);
            addTankUnit(15, "Болотный", 2048);
            addScaledUnit(16, "Лекарь", 32, 3, 0.3, 0.3, 1.2);
            addScaledUnit(17, "Берсерк", 2, 5, 0.4, 0.2, 1.2);
            addSwiftUnit(18, "Обезьяна", 4);
            addDefaultUnit(19, "Воитель", 1);
            addTankUnit(20, "Костяной дракон", 8);
            addSwiftUnit(21, "Орк", 512);
            addDefaultUnit(22, "Бугай", 2);
            addTankUnit(23, "Дракон", 256);
            addDefaultUnit(24, "Падший", 128);
            addTankUnit(25, "Оборотень", 2048);
            registerUnit(26, "Босс", 16, 10, 6.0, 6.0, 24.0);
            addScaledUnit(27, "Ассасин", 64, 3, 0.4, 0.2, 1.2);
            addScaledUnit(28, "Арбалетчик", 1, 3, 0.4, 0.2, 1.2);
            addScaledUnit(29, "Грифон", 128, 5, 0.4, 0.2, 1.2);
            // 258 combines flags 256 and 2.
            addScaledUnit(30, "Рыцарь смерти", 258, 6, 0.4, 0.3, 1.3);
            addScaledUnit(34, "Храмовник", 256, 5, 0.1, 0.4, 1.6);
            addDefaultUnit(35, "Бандит", 1);
            addDefaultUnit(36, "Скорпион", 2);
            addSwiftUnit(37, "Феникс", 4);
            addSwiftUnit(38, "Мумия", 512);
            addScaledUnit(39, "Конный воин", 128, 5, 0.4, 0.2, 1.2);
            addScaledUnit(41, "Шаман", 1024, 3, 0.3, 0.3, 1.2);
            addScaledUnit(42, "Чернокнижник", 512, 4, 0.3, 0.3, 1.2);
            // 274 combines flags 256, 16 and 2.
            registerUnit(45, "Мини-босс", 274, 10, 3.0, 3.0, 12.0);
            addScaledUnit(46, "Паладин", 8, 5, 0.1, 0.4, 1.6);
            registerUnit(66, "Каменный голем", 0, 0, 2.0, 2.0, 7.0);
            // 2176 combines flags 2048 and 128.
            registerUnit(67, "Страж врат", 2176, 10, 5.0, 5.0, 20.0);
            registerUnit(68, "Воин врат", 1, 6, 2.5, 0.1, 10.0);
        }
        if (registry.containsKey(id)) {
            return (UnitStats) registry.get(id);
        }
        return unknownUnit;
    }

    public static ImageLoader getTerrain(final int id) {
        // Ids of 0 or below, or past the end of the image array, fall back to image 10; id 3
        // selects unitImages[3].
        if (id <= 0 || id >= GameUtils.unitImages.length) {
            return GameUtils.unitImages[10];
        }
        return GameUtils.unitImages[id];
    }

    private static void addDefaultUnit(final int id, final String name, final int level) {
        // Stores range 3 with attack 2.0, defence 1.0 and health 6.0, without doubling.
        registerUnit(id, name, level, 3, 2.0, 1.0, 6.0);
    }

    private static void addTankUnit(final int id, final String name, final int level) {
        registerUnit(id, name, level, 3, 0.5, 2.0, 8.0);
    }

    private static void addSwiftUnit(final int id, final String name, final int level) {
        registerUnit(id, name, level, 3, 1.5, 1.5, 6.0);
    }

    /**
     * Each multiplier is doubled before it is stored, so 0.1, 0.4 and 1.6 become 0.2, 0.8 and 3.2.
     */
    private static void addScaledUnit(final int id, final String name, final int level, final int range, final double attack, final double defence, final double health) {
        registerUnit(id, name, level, range, attack * 2.0, defence * 2.0, health * 2.0);
    }

    private static void registerUnit(final int id, final String name, final int level, final int range, final double attack, final double defence, final double health) {
        registry.put(id, new UnitStats(name, level, range, attack, defence, health));
    }
}
