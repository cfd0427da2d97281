/*
 * Maps a numeric unit type id to a NamedCount that pairs a display name with an int value. The
 * first unitType call fills the shared static table by registering ids 1 through 68. Later calls
 * only read that table. Any id not in it yields one shared fallback NamedCount with value 0.
 */
package unnamed;

public final class UnitRegistry
{
    /**
     * The same fallback object is returned for every unregistered id.
     */
    private static final NamedCount unknownUnit = new NamedCount("Неизвестный юнит", 0);
    
    /**
     * A static map shared by all callers; it stays empty until the first unitType call.
     */
    private static final ObjectMap registry = new ObjectMap();

    public static NamedCount unitType(int attributeId)
    {
        // The emptiness check makes only the first call fill the table; after that the map holds
        // 68 entries and this block is skipped.
        if(registry.isEmpty())
        {
            // Ids are distinct keys, so each register call adds one entry. Some names recur under
            // other ids with the same value, such as 37 and 58 or 38 and 59, and many types
            // register 0.
            register(1,  "Разведчик", 0x820000);
            register(2,  "Воин", 0x000000);
            register(3,  "Варвар", 0x200000);
            register(4,  "Рыцарь", 0x100000);
            register(5,  "Дезертир", 0x200001);
            register(6,  "Паук", 0x100800);
            register(7,  "Рысь", 0x40002);
            register(8,  "Волк", 0x1008);
            register(9,  "Лучник", 0x1);
            register(10, "Груша", 0x0);
            register(11, "Колдун", 0x5);
            register(12, "Змея", 0x801);
            register(13, "Летучая мышь", 0x100001);
            register(14, "Циклоп", 0x1080);
            register(15, "Болотный", 0x1400);
            register(16, "Лекарь", 0x800020);
            register(17, "Берсерк", 0x2);
            register(18, "Обезьяна", 0x100008);
            register(19, "Воитель", 0x200080);
            register(20, "Костяной дракон", 0x100400);
            register(21, "Орк", 0x40400);
            register(22, "Бугай", 0x201000);
            register(23, "Дракон", 0x140000);
            register(24, "Падший", 0x100200);
            register(25, "Оборотень", 0x200008);
            register(26, "Босс", 0x10);
            register(27, "Ассасин", 0x8);
            register(28, "Арбалетчик", 0x41);
            register(29, "Грифон", 0x80);
            register(30, "Рыцарь смерти", 0x82);
            register(31, "Корген", 0x11);
            register(32, "Хемнес", 0x91);
            register(33, "Нурланн", 0x99);
            register(34, "Храмовник", 0x400);
            register(35, "Бандит", 0x81);
            register(36, "Скорпион", 0x808);
            register(37, "Феникс", 0x280);
            register(38, "Мумия", 0x1002);
            register(39, "Исследователь", 0x822000);
            register(40, "Харстад", 0x493);
            register(41, "Шаман", 0x804000);
            register(42, "Чернокнижник", 0x808000);
            register(43, "Олень", 0x80003);
            register(44, "Санта-Клаус", 0x110000);
            register(45, "Мини-босс", 0x10001);
            register(46, "Паладин", 0x40000);
            register(47, "Демон", 0x400402);
            register(48, "Люцифер", 0x100481);
            register(49, "Слуга Хурунгана", 0x0);
            register(50, "Воин Хурунгана", 0x80);
            register(51, "Хурунган", 0x82);
            register(52, "Вор", 0x00);
            register(53, "Мародёр", 0x02);
            register(54, "Пират", 0x01);
            register(55, "Разбойник", 0x02);
            register(56, "Убийца", 0x400082);
            register(57, "Главарь", 0x4008A);
            register(58, "Феникс", 0x0280);
            register(59, "Мумия", 0x1002);
            register(60, "Новобранец рейда", 0x0);
            register(61, "Воин рейда", 0x0);
            register(62, "Ветеран рейда", 0x0);
            register(63, "Мастер рейда", 0x0);
            register(64, "Элита рейда", 0x0);
            register(65, "Захватчик", 0x0);
            register(66, "Каменный голем", 0x0);
            register(67, "Страж врат", 0x100001);
            register(68, "Воин врат", 0x03);
        }
        // Ids 0, negatives and anything above 68 fall through to unknownUnit.
        if(!registry.containsIntKey(attributeId))
        {
            return unknownUnit;
        }
        return (NamedCount)registry.getIntKey(attributeId);
    }

    /**
     * Each name and value is wrapped in a new NamedCount stored under id.
     */
    private static void register(int id, String t, int flags)
    {
        registry.putIntKey(id, new NamedCount(t, flags));
    }
}
