/*
 * Holds a fixed table of 456 item definitions under ids 1 to 456 and answers lookups by id and by
 * group. Both public methods first call initItems. That method fills the shared static items map
 * from the hard-coded registerItem calls, but only while the map is empty, so the first lookup
 * builds the table and later ones reuse it. getItem returns the stored ItemDef, or one shared
 * placeholder with id 0 for any id not in the map. getItemsInGroup walks ids 1 up to the map size
 * and copies into a new Packet each definition whose price field equals the requested group.
 */
package unnamed;

/**
 * Every member is static, so callers never need an instance, and all state lives in the two static
 * fields below.
 */
public final class ItemRegistry {
    /**
     * Shared lookup table from int id to ItemDef. It starts empty, initItems fills it, and both
     * read paths here call initItems before touching it. Each key equals the id stored inside its
     * ItemDef, because registerItem passes the same id to both.
     */
    private static final Captions items = new Captions();

    /**
     * Placeholder returned for unknown ids. Its id 0 is below the lowest registered id 1, and it
     * is never put into items, so getItemsInGroup cannot return it. This holds even though its
     * last constructor argument, 0, equals the set value of several real entries. getItem hands
     * out this same instance on every miss.
     */
    private static final ItemDef fallbackItem = new ItemDef(0,"Неизвестная вещь",0,0,0);

    /**
     * Example: getItem(5) builds the table if needed, finds key 5 and returns the definition
     * registered with arguments 3, 0, 1. By contrast, getItem(0), getItem(-1) or getItem(457) fall
     * outside ids 1 to 456 and return fallbackItem.
     */
    public static ItemDef getItem(int id) {
        // Has to run before containsKey, since items stays empty until initItems fills it on the
        // first lookup.
        ItemRegistry.initItems();
        // The contains check comes first so an absent id takes the fallback branch, rather than
        // depending on what get gives back for a missing key.
        if(items.containsKey(id)) {
            // The cast holds because registerItem is the only code in this class that puts into
            // items, and it always stores an ItemDef.
            return (ItemDef) items.get(id);
        }else {
            return fallbackItem;
        }
    }

    /**
     * The result comes out in ascending id order because the loop walks ids from 1 upward. A group
     * with no match yields an empty Packet rather than null, and each call builds a fresh Packet.
     */
    public static Packet getItemsInGroup(int group) {
        // Same lazy fill as in getItem; without it, a first call would see size 0 and return an
        // empty Packet.
        ItemRegistry.initItems();
        Packet result = new Packet();
        // Reads by id rather than by iterating entries, which depends on the keys forming the
        // unbroken run 1..size. With ids 1 to 456 and size 456, the loop visits each key once. A
        // new registerItem call has to use the next id, 457, or the loop would no longer line up
        // with the keys.
        for(int index = 1; index <= items.size(); index++) {
            var item = (ItemDef) items.get(index);
            // Plain int equality on price. The loop does not stop at the first match, so every
            // entry whose price equals group is added.
            if(item.price == group) result.add(item);
        }
        return result;
    }

    // Fills the registry on first use only.
    private static void initItems() {
        // Emptiness is the only sign that filling has happened: once any entry exists, the whole
        // table is skipped. This works because registerItem is private and called only below, so
        // after the first fill returns, the map holds all 456 entries.
        if(!ItemRegistry.items.isEmpty()) return;
        // Each call passes id, name, slot, material and set, in that order, to registerItem. Ids
        // run from 1 to 456, one per call, with no gap or repeat, and getItemsInGroup depends on
        // that. Ids 1-10 carry set 1 and 11-20 carry set 5, then 21-24 add two more of each. So
        // entries sharing a set value do not form one contiguous id range.
        registerItem(1,"Капюшон Дельты",0,2,1);
        registerItem(2,"Повязка Дельты",0,0,1);
        registerItem(3,"Дубинка Дельты",1,0,1);
        registerItem(4,"Туника Дельты",2,0,1);
        registerItem(5,"Ботинки Дельты",3,0,1);
        registerItem(6,"Копьё Дельты",1,1,1);
        registerItem(7,"Меч Дельты",1,2,1);
        registerItem(8,"Стёганка Дельты",2,1,1);
        registerItem(9,"Сапоги Дельты",3,3,1);
        registerItem(10,"Латы Дельты",2,3,1);
        registerItem(11,"Повязка Спирали",0,0,5);
        registerItem(12,"Дубинка Спирали",1,0,5);
        registerItem(13,"Туника Спирали",2,0,5);
        registerItem(14,"Ботинки Спирали",3,0,5);
        registerItem(15,"Стёганка Спирали",2,1,5);
        registerItem(16,"Сандалии Спирали",3,1,5);
        registerItem(17,"Капюшон Спирали",0,2,5);
        registerItem(18,"Меч Спирали",1,2,5);
        registerItem(19,"Латы Спирали",2,3,5);
        registerItem(20,"Сапоги Спирали",3,3,5);
        registerItem(21,"Шляпа Дельты",0,1,1);
        registerItem(22,"Сандалии Дельты",3,1,1);
        registerItem(23,"Шляпа Спирали",0,1,5);
        registerItem(24,"Копьё Спирали",1,1,5);
        // Ids 25-36 use set 3 and 37-48 use set 7. In each block of twelve, slot values 0, 1, 2
        // and 3 appear three times each.
        registerItem(25,"Дубинка Острова",1,0,3);
        registerItem(26,"Повязка Острова",0,0,3);
        registerItem(27,"Туника Острова",2,0,3);
        registerItem(28,"Ботинки Острова",3,0,3);
        registerItem(29,"Шляпа Острова",0,1,3);
        registerItem(30,"Копьё Острова",1,1,3);
        registerItem(31,"Стёганка Острова",2,1,3);
        registerItem(32,"Сандалии Острова",3,1,3);
        registerItem(33,"Маска Острова",0,3,3);
        registerItem(34,"Молот Острова",1,3,3);
        registerItem(35,"Доспехи Острова",2,2,3);
        registerItem(36,"Наколенники Острова",3,2,3);
        registerItem(37,"Повязка Горы",0,0,7);
        registerItem(38,"Дубинка Горы",1,0,7);
        registerItem(39,"Туника Горы",2,0,7);
        registerItem(40,"Ботинки Горы",3,0,7);
        registerItem(41,"Шляпа Горы",0,1,7);
        registerItem(42,"Копьё Горы",1,1,7);
        registerItem(43,"Стёганка Горы",2,1,7);
        registerItem(44,"Сандалии Горы",3,1,7);
        registerItem(45,"Корона Горы",0,3,7);
        registerItem(46,"Молот Горы",1,3,7);
        registerItem(47,"Кольчуга Горы",2,2,7);
        registerItem(48,"Ботфорты Горы",3,2,7);
        // Ids 49-60 all use material 4 with set 7, with three entries for each slot value from 0
        // to 3. The same twelve-entry shape repeats for 61-72 (material 5, set 0), 73-84 (material
        // 4, set 9) and 85-96 (material 4, set 10).
        registerItem(49,"Маска Коргена",0,4,7);
        registerItem(50,"Шлем Коргена",0,4,7);
        registerItem(51,"Корона Коргена",0,4,7);
        registerItem(52,"Меч Коргена",1,4,7);
        registerItem(53,"Щит Коргена",1,4,7);
        registerItem(54,"Перчатки Коргена",1,4,7);
        registerItem(55,"Латы Коргена",2,4,7);
        registerItem(56,"Нагрудник Коргена",2,4,7);
        registerItem(57,"Плащ Коргена",2,4,7);
        registerItem(58,"Сапоги Коргена",3,4,7);
        registerItem(59,"Штаны Коргена",3,4,7);
        registerItem(60,"Поножи Коргена",3,4,7);
        registerItem(61,"Маска Востока",0,5,0);
        registerItem(62,"Шлем Востока",0,5,0);
        registerItem(63,"Корона Востока",0,5,0);
        registerItem(64,"Молот Востока",1,5,0);
        registerItem(65,"Щит Востока",1,5,0);
        registerItem(66,"Перчатки Востока",1,5,0);
        registerItem(67,"Латы Востока",2,5,0);
        registerItem(68,"Нагрудник Востока",2,5,0);
        registerItem(69,"Плащ Востока",2,5,0);
        registerItem(70,"Сапоги Востока",3,5,0);
        registerItem(71,"Штаны Востока",3,5,0);
        registerItem(72,"Поножи Востока",3,5,0);
        registerItem(73,"Маска Хемнеса",0,4,9);
        registerItem(74,"Шлем Хемнеса",0,4,9);
        registerItem(75,"Корона Хемнеса",0,4,9);
        registerItem(76,"Топор Хемнеса",1,4,9);
        registerItem(77,"Щит Хемнеса",1,4,9);
        registerItem(78,"Перчатки Хемнеса",1,4,9);
        registerItem(79,"Латы Хемнеса",2,4,9);
        registerItem(80,"Нагрудник Хемнеса",2,4,9);
        registerItem(81,"Плащ Хемнеса",2,4,9);
        registerItem(82,"Сапоги Хемнеса",3,4,9);
        registerItem(83,"Штаны Хемнеса",3,4,9);
        registerItem(84,"Поножи Хемнеса",3,4,9);
        registerItem(85,"Маска Нурланна",0,4,10);
        registerItem(86,"Шлем Нурланна",0,4,10);
        registerItem(87,"Корона Нурланна",0,4,10);
        registerItem(88,"Секира Нурланна",1,4,10);
        registerItem(89,"Щит Нурланна",1,4,10);
        registerItem(90,"Перчатки Нурланна",1,4,10);
        registerItem(91,"Латы Нурланна",2,4,10);
        registerItem(92,"Нагрудник Нурланна",2,4,10);
        registerItem(93,"Плащ Нурланна",2,4,10);
        registerItem(94,"Сапоги Нурланна",3,4,10);
        registerItem(95,"Штаны Нурланна",3,4,10);
        registerItem(96,"Поножи Нурланна",3,4,10);
        // Ids 97-100 add four more set-7 entries with materials 2 and 3, apart from the other
        // set-7 ids 37-60. This shows that id order does not group entries by set.
        registerItem(97,"Венец Горы",0,2,7);
        registerItem(98,"Меч Горы",1,2,7);
        registerItem(99,"Нагрудник Горы",2,3,7);
        registerItem(100,"Поножи Горы",3,3,7);
        // Ids 101-116 use set 9, with four entries for each material 0 to 3 and one entry per slot
        // value within each material.
        registerItem(101,"Повязка Преград",0,0,9);
        registerItem(102,"Дубинка Преград",1,0,9);
        registerItem(103,"Туника Преград",2,0,9);
        registerItem(104,"Ботинки Преград",3,0,9);
        registerItem(105,"Шляпа Преград",0,1,9);
        registerItem(106,"Копьё Преград",1,1,9);
        registerItem(107,"Стёганка Преград",2,1,9);
        registerItem(108,"Сандалии Преград",3,1,9);
        registerItem(109,"Венец Преград",0,2,9);
        registerItem(110,"Меч Преград",1,2,9);
        registerItem(111,"Кольчуга Преград",2,2,9);
        registerItem(112,"Ботфорты Преград",3,2,9);
        registerItem(113,"Корона Преград",0,3,9);
        registerItem(114,"Молот Преград",1,3,9);
        registerItem(115,"Нагрудник Преград",2,3,9);
        registerItem(116,"Поножи Преград",3,3,9);
        // Ids 117-128 repeat the twelve-entry material-4 shape with set 11.
        registerItem(117,"Маска Харстада",0,4,11);
        registerItem(118,"Шлем Харстада",0,4,11);
        registerItem(119,"Корона Харстада",0,4,11);
        registerItem(120,"Палица Харстада",1,4,11);
        registerItem(121,"Щит Харстада",1,4,11);
        registerItem(122,"Перчатки Харстада",1,4,11);
        registerItem(123,"Латы Харстада",2,4,11);
        registerItem(124,"Нагрудник Харстада",2,4,11);
        registerItem(125,"Плащ Харстада",2,4,11);
        registerItem(126,"Сапоги Харстада",3,4,11);
        registerItem(127,"Штаны Харстада",3,4,11);
        registerItem(128,"Поножи Харстада",3,4,11);
        // Ids 129-208 all use material 6 and come in runs of eight per set value, from set 1 at
        // 129-136 up to set 10 at 201-208. Each run holds two entries per slot value.
        registerItem(129,"Шлем дезертира",0,6,1);
        registerItem(130,"Щит дезертира",1,6,1);
        registerItem(131,"Броня дезертира",2,6,1);
        registerItem(132,"Штаны дезертира",3,6,1);
        registerItem(133,"Маска паука",0,6,1);
        registerItem(134,"Меч паука",1,6,1);
        registerItem(135,"Латы паука",2,6,1);
        registerItem(136,"Сапоги паука",3,6,1);
        registerItem(137,"Шлем рыси",0,6,2);
        registerItem(138,"Щит рыси",1,6,2);
        registerItem(139,"Броня рыси",2,6,2);
        registerItem(140,"Штаны рыси",3,6,2);
        registerItem(141,"Маска волка",0,6,2);
        registerItem(142,"Меч волка",1,6,2);
        registerItem(143,"Латы волка",2,6,2);
        registerItem(144,"Сапоги волка",3,6,2);
        registerItem(145,"Шлем змеи",0,6,3);
        registerItem(146,"Щит змеи",1,6,3);
        registerItem(147,"Броня змеи",2,6,3);
        registerItem(148,"Штаны змеи",3,6,3);
        registerItem(149,"Маска летучей мыши",0,6,3);
        registerItem(150,"Меч летучей мыши",1,6,3);
        registerItem(151,"Латы летучей мыши",2,6,3);
        registerItem(152,"Сапоги летучей мыши",3,6,3);
        registerItem(153,"Шлем циклопа",0,6,4);
        registerItem(154,"Щит циклопа",1,6,4);
        registerItem(155,"Броня циклопа",2,6,4);
        registerItem(156,"Штаны циклопа",3,6,4);
        registerItem(157,"Маска болотного",0,6,4);
        registerItem(158,"Меч болотного",1,6,4);
        registerItem(159,"Латы болотного",2,6,4);
        registerItem(160,"Сапоги болотного",3,6,4);
        registerItem(161,"Шлем обезьяны",0,6,5);
        registerItem(162,"Щит обезьяны",1,6,5);
        registerItem(163,"Броня обезьяны",2,6,5);
        registerItem(164,"Штаны обезьяны",3,6,5);
        registerItem(165,"Маска воителя",0,6,5);
        registerItem(166,"Меч воителя",1,6,5);
        registerItem(167,"Латы воителя",2,6,5);
        registerItem(168,"Сапоги воителя",3,6,5);
        registerItem(169,"Шлем костей",0,6,6);
        registerItem(170,"Щит костей",1,6,6);
        registerItem(171,"Броня костей",2,6,6);
        registerItem(172,"Штаны костей",3,6,6);
        registerItem(173,"Маска скелета",0,6,6);
        registerItem(174,"Меч скелета",1,6,6);
        registerItem(175,"Латы скелета",2,6,6);
        registerItem(176,"Сапоги скелета",3,6,6);
        registerItem(177,"Шлем бугая",0,6,7);
        registerItem(178,"Щит бугая",1,6,7);
        registerItem(179,"Броня бугая",2,6,7);
        registerItem(180,"Штаны бугая",3,6,7);
        registerItem(181,"Маска дракона",0,6,7);
        registerItem(182,"Меч дракона",1,6,7);
        registerItem(183,"Латы дракона",2,6,7);
        registerItem(184,"Сапоги дракона",3,6,7);
        registerItem(185,"Шлем падшего",0,6,8);
        registerItem(186,"Щит падшего",1,6,8);
        registerItem(187,"Броня падшего",2,6,8);
        registerItem(188,"Штаны падшего",3,6,8);
        registerItem(189,"Маска черта",0,6,8);
        registerItem(190,"Меч черта",1,6,8);
        registerItem(191,"Латы черта",2,6,8);
        registerItem(192,"Сапоги черта",3,6,8);
        registerItem(193,"Шлем бандита",0,6,9);
        registerItem(194,"Щит бандита",1,6,9);
        registerItem(195,"Броня бандита",2,6,9);
        registerItem(196,"Штаны бандита",3,6,9);
        registerItem(197,"Маска скорпиона",0,6,9);
        registerItem(198,"Меч скорпиона",1,6,9);
        registerItem(199,"Латы скорпиона",2,6,9);
        registerItem(200,"Сапоги скорпиона",3,6,9);
        registerItem(201,"Шлем феникса",0,6,10);
        registerItem(202,"Щит феникса",1,6,10);
        registerItem(203,"Броня феникса",2,6,10);
        registerItem(204,"Штаны феникса",3,6,10);
        registerItem(205,"Маска мумии",0,6,10);
        registerItem(206,"Меч мумии",1,6,10);
        registerItem(207,"Латы мумии",2,6,10);
        registerItem(208,"Сапоги мумии",3,6,10);
        // Ids 209-216 return to set 9 with material 3, two per slot value, joining ids 113-116,
        // which have the same set and material.
        registerItem(209,"Маска Преград",0,3,9);
        registerItem(210,"Шлем Преград",0,3,9);
        registerItem(211,"Щит Преград",1,3,9);
        registerItem(212,"Перчатки Преград",1,3,9);
        registerItem(213,"Латы Преград",2,3,9);
        registerItem(214,"Плащ Преград",2,3,9);
        registerItem(215,"Сапоги Преград",3,3,9);
        registerItem(216,"Штаны Преград",3,3,9);
        // Ids 217-228 use material 7 with set 0, and 229-240 use material 7 with set 11, each with
        // three entries per slot value.
        registerItem(217,"Очки Санта-Клауса",0,7,0);
        registerItem(218,"Колпак Санта-Клауса",0,7,0);
        registerItem(219,"Борода Санта-Клауса",0,7,0);
        registerItem(220,"Мешок Санта-Клауса",1,7,0);
        registerItem(221,"Подарок Санта-Клауса",1,7,0);
        registerItem(222,"Перчатки Санта-Клауса",1,7,0);
        registerItem(223,"Кофта Санта-Клауса",2,7,0);
        registerItem(224,"Шуба Санта-Клауса",2,7,0);
        registerItem(225,"Ремень Санта-Клауса",2,7,0);
        registerItem(226,"Сапоги Санта-Клауса",3,7,0);
        registerItem(227,"Штаны Санта-Клауса",3,7,0);
        registerItem(228,"Носки Санта-Клауса",3,7,0);
        registerItem(229,"Маска Люцифера",0,7,11);
        registerItem(230,"Шлем Люцифера",0,7,11);
        registerItem(231,"Корона Люцифера",0,7,11);
        registerItem(232,"Меч Люцифера",1,7,11);
        registerItem(233,"Щит Люцифера",1,7,11);
        registerItem(234,"Перчатки Люцифера",1,7,11);
        registerItem(235,"Латы Люцифера",2,7,11);
        registerItem(236,"Нагрудник Люцифера",2,7,11);
        registerItem(237,"Плащ Люцифера",2,7,11);
        registerItem(238,"Сапоги Люцифера",3,7,11);
        registerItem(239,"Штаны Люцифера",3,7,11);
        registerItem(240,"Поножи Люцифера",3,7,11);
        // Ids 241-280 all use set 11: eight entries each for materials 0 and 1, then twelve each
        // for materials 2 and 3.
        registerItem(241,"Повязка Лабиринта",0,0,11);
        registerItem(242,"Колпак Лабиринта",0,0,11);
        registerItem(243,"Дубинка Лабиринта",1,0,11);
        registerItem(244,"Кинжал Лабиринта",1,0,11);
        registerItem(245,"Туника Лабиринта",2,0,11);
        registerItem(246,"Куртка Лабиринта",2,0,11);
        registerItem(247,"Ботинки Лабиринта",3,0,11);
        registerItem(248,"Брюки Лабиринта",3,0,11);
        registerItem(249,"Шляпа Лабиринта",0,1,11);
        registerItem(250,"Шапка Лабиринта",0,1,11);
        registerItem(251,"Копьё Лабиринта",1,1,11);
        registerItem(252,"Топор Лабиринта",1,1,11);
        registerItem(253,"Стёганка Лабиринта",2,1,11);
        registerItem(254,"Кираса Лабиринта",2,1,11);
        registerItem(255,"Сандалии Лабиринта",3,1,11);
        registerItem(256,"Сабатоны Лабиринта",3,1,11);
        registerItem(257,"Капюшон Лабиринта",0,2,11);
        registerItem(258,"Тюрбан Лабиринта",0,2,11);
        registerItem(259,"Венец Лабиринта",0,2,11);
        registerItem(260,"Меч Лабиринта",1,2,11);
        registerItem(261,"Наручи Лабиринта",1,2,11);
        registerItem(262,"Тарч Лабиринта",1,2,11);
        registerItem(263,"Доспехи Лабиринта",2,2,11);
        registerItem(264,"Кольчуга Лабиринта",2,2,11);
        registerItem(265,"Накидка Лабиринта",2,2,11);
        registerItem(266,"Наколенники Лабиринта",3,2,11);
        registerItem(267,"Наголенники Лабиринта",3,2,11);
        registerItem(268,"Ботфорты Лабиринта",3,2,11);
        registerItem(269,"Маска Лабиринта",0,3,11);
        registerItem(270,"Шлем Лабиринта",0,3,11);
        registerItem(271,"Корона Лабиринта",0,3,11);
        registerItem(272,"Молот Лабиринта",1,3,11);
        registerItem(273,"Щит Лабиринта",1,3,11);
        registerItem(274,"Перчатки Лабиринта",1,3,11);
        registerItem(275,"Латы Лабиринта",2,3,11);
        registerItem(276,"Нагрудник Лабиринта",2,3,11);
        registerItem(277,"Плащ Лабиринта",2,3,11);
        registerItem(278,"Сапоги Лабиринта",3,3,11);
        registerItem(279,"Штаны Лабиринта",3,3,11);
        registerItem(280,"Поножи Лабиринта",3,3,11);
        // Ids 281-404 add further entries to earlier sets: 281-308 to set 1, 309-336 to set 3,
        // 337-364 to set 5, 365-388 to set 7 and 389-404 to set 9. Each block is ordered by
        // material from 0 upward, and the last block stops at material 2.
        registerItem(281,"Колпак Дельты",0,0,1);
        registerItem(282,"Кинжал Дельты",1,0,1);
        registerItem(283,"Куртка Дельты",2,0,1);
        registerItem(284,"Брюки Дельты",3,0,1);
        registerItem(285,"Шапка Дельты",0,1,1);
        registerItem(286,"Топор Дельты",1,1,1);
        registerItem(287,"Кираса Дельты",2,1,1);
        registerItem(288,"Сабатоны Дельты",3,1,1);
        registerItem(289,"Тюрбан Дельты",0,2,1);
        registerItem(290,"Венец Дельты",0,2,1);
        registerItem(291,"Наручи Дельты",1,2,1);
        registerItem(292,"Тарч Дельты",1,2,1);
        registerItem(293,"Доспехи Дельты",2,2,1);
        registerItem(294,"Кольчуга Дельты",2,2,1);
        registerItem(295,"Накидка Дельты",2,2,1);
        registerItem(296,"Наколенники Дельты",3,2,1);
        registerItem(297,"Наголенники Дельты",3,2,1);
        registerItem(298,"Ботфорты Дельты",3,2,1);
        registerItem(299,"Маска Дельты",0,3,1);
        registerItem(300,"Шлем Дельты",0,3,1);
        registerItem(301,"Корона Дельты",0,3,1);
        registerItem(302,"Молот Дельты",1,3,1);
        registerItem(303,"Щит Дельты",1,3,1);
        registerItem(304,"Перчатки Дельты",1,3,1);
        registerItem(305,"Нагрудник Дельты",2,3,1);
        registerItem(306,"Плащ Дельты",2,3,1);
        registerItem(307,"Штаны Дельты",3,3,1);
        registerItem(308,"Поножи Дельты",3,3,1);
        registerItem(309,"Колпак Острова",0,0,3);
        registerItem(310,"Кинжал Острова",1,0,3);
        registerItem(311,"Куртка Острова",2,0,3);
        registerItem(312,"Брюки Острова",3,0,3);
        registerItem(313,"Шапка Острова",0,1,3);
        registerItem(314,"Топор Острова",1,1,3);
        registerItem(315,"Кираса Острова",2,1,3);
        registerItem(316,"Сабатоны Острова",3,1,3);
        registerItem(317,"Капюшон Острова",0,2,3);
        registerItem(318,"Тюрбан Острова",0,2,3);
        registerItem(319,"Венец Острова",0,2,3);
        registerItem(320,"Меч Острова",1,2,3);
        registerItem(321,"Наручи Острова",1,2,3);
        registerItem(322,"Тарч Острова",1,2,3);
        registerItem(323,"Кольчуга Острова",2,2,3);
        registerItem(324,"Накидка Острова",2,2,3);
        registerItem(325,"Наголенники Острова",3,2,3);
        registerItem(326,"Ботфорты Острова",3,2,3);
        registerItem(327,"Шлем Острова",0,3,3);
        registerItem(328,"Корона Острова",0,3,3);
        registerItem(329,"Щит Острова",1,3,3);
        registerItem(330,"Перчатки Острова",1,3,3);
        registerItem(331,"Латы Острова",2,3,3);
        registerItem(332,"Нагрудник Острова",2,3,3);
        registerItem(333,"Плащ Острова",2,3,3);
        registerItem(334,"Сапоги Острова",3,3,3);
        registerItem(335,"Штаны Острова",3,3,3);
        registerItem(336,"Поножи Острова",3,3,3);
        registerItem(337,"Колпак Спирали",0,0,5);
        registerItem(338,"Кинжал Спирали",1,0,5);
        registerItem(339,"Куртка Спирали",2,0,5);
        registerItem(340,"Брюки Спирали",3,0,5);
        registerItem(341,"Шапка Спирали",0,1,5);
        registerItem(342,"Топор Спирали",1,1,5);
        registerItem(343,"Кираса Спирали",2,1,5);
        registerItem(344,"Сабатоны Спирали",3,1,5);
        registerItem(345,"Тюрбан Спирали",0,2,5);
        registerItem(346,"Венец Спирали",0,2,5);
        registerItem(347,"Наручи Спирали",1,2,5);
        registerItem(348,"Тарч Спирали",1,2,5);
        registerItem(349,"Доспехи Спирали",2,2,5);
        registerItem(350,"Кольчуга Спирали",2,2,5);
        registerItem(351,"Накидка Спирали",2,2,5);
        registerItem(352,"Наколенники Спирали",3,2,5);
        registerItem(353,"Наголенники Спирали",3,2,5);
        registerItem(354,"Ботфорты Спирали",3,2,5);
        registerItem(355,"Маска Спирали",0,3,5);
        registerItem(356,"Шлем Спирали",0,3,5);
        registerItem(357,"Корона Спирали",0,3,5);
        registerItem(358,"Молот Спирали",1,3,5);
        registerItem(359,"Щит Спирали",1,3,5);
        registerItem(360,"Перчатки Спирали",1,3,5);
        registerItem(361,"Нагрудник Спирали",2,3,5);
        registerItem(362,"Плащ Спирали",2,3,5);
        registerItem(363,"Штаны Спирали",3,3,5);
        registerItem(364,"Поножи Спирали",3,3,5);
        registerItem(365,"Колпак Горы",0,0,7);
        registerItem(366,"Кинжал Горы",1,0,7);
        registerItem(367,"Куртка Горы",2,0,7);
        registerItem(368,"Брюки Горы",3,0,7);
        registerItem(369,"Шапка Горы",0,1,7);
        registerItem(370,"Топор Горы",1,1,7);
        registerItem(371,"Кираса Горы",2,1,7);
        registerItem(372,"Сабатоны Горы",3,1,7);
        registerItem(373,"Капюшон Горы",0,2,7);
        registerItem(374,"Тюрбан Горы",0,2,7);
        registerItem(375,"Наручи Горы",1,2,7);
        registerItem(376,"Тарч Горы",1,2,7);
        registerItem(377,"Доспехи Горы",2,2,7);
        registerItem(378,"Накидка Горы",2,2,7);
        registerItem(379,"Наколенники Горы",3,2,7);
        registerItem(380,"Наголенники Горы",3,2,7);
        registerItem(381,"Маска Горы",0,3,7);
        registerItem(382,"Шлем Горы",0,3,7);
        registerItem(383,"Щит Горы",1,3,7);
        registerItem(384,"Перчатки Горы",1,3,7);
        registerItem(385,"Латы Горы",2,3,7);
        registerItem(386,"Плащ Горы",2,3,7);
        registerItem(387,"Сапоги Горы",3,3,7);
        registerItem(388,"Штаны Горы",3,3,7);
        registerItem(389,"Колпак Преград",0,0,9);
        registerItem(390,"Кинжал Преград",1,0,9);
        registerItem(391,"Куртка Преград",2,0,9);
        registerItem(392,"Брюки Преград",3,0,9);
        registerItem(393,"Шапка Преград",0,1,9);
        registerItem(394,"Топор Преград",1,1,9);
        registerItem(395,"Кираса Преград",2,1,9);
        registerItem(396,"Сабатоны Преград",3,1,9);
        registerItem(397,"Капюшон Преград",0,2,9);
        registerItem(398,"Тюрбан Преград",0,2,9);
        registerItem(399,"Наручи Преград",1,2,9);
        registerItem(400,"Тарч Преград",1,2,9);
        registerItem(401,"Доспехи Преград",2,2,9);
        registerItem(402,"Накидка Преград",2,2,9);
        registerItem(403,"Наколенники Преград",3,2,9);
        registerItem(404,"Наголенники Преград",3,2,9);
        // Ids 405-412 add eight material-6 entries with set 10, in the same two-per-slot shape as
        // the material-6 runs at 129-208. Ids 425-432 do the same with set 11.
        registerItem(405,"Маска охотника",0,6,10);
        registerItem(406,"Шлем охотника",0,6,10);
        registerItem(407,"Меч охотника",1,6,10);
        registerItem(408,"Щит охотника",1,6,10);
        registerItem(409,"Латы охотника",2,6,10);
        registerItem(410,"Броня охотника",2,6,10);
        registerItem(411,"Сапоги охотника",3,6,10);
        registerItem(412,"Штаны охотника",3,6,10);
        // Ids 413-424, 433-444 and 445-456 each hold twelve set-0 entries, with material 7, 5 and
        // 7 respectively. Together with 61-72 and 217-228, they make up every set-0 entry in the
        // table.
        registerItem(413,"Маска зимы",0,7,0);
        registerItem(414,"Шлем зимы",0,7,0);
        registerItem(415,"Корона зимы",0,7,0);
        registerItem(416,"Молот зимы",1,7,0);
        registerItem(417,"Щит зимы",1,7,0);
        registerItem(418,"Перчатки зимы",1,7,0);
        registerItem(419,"Латы зимы",2,7,0);
        registerItem(420,"Нагрудник зимы",2,7,0);
        registerItem(421,"Плащ зимы",2,7,0);
        registerItem(422,"Сапоги зимы",3,7,0);
        registerItem(423,"Штаны зимы",3,7,0);
        registerItem(424,"Поножи зимы",3,7,0);
        registerItem(425,"Маска голема",0,6,11);
        registerItem(426,"Шлем голема",0,6,11);
        registerItem(427,"Меч голема",1,6,11);
        registerItem(428,"Щит голема",1,6,11);
        registerItem(429,"Латы голема",2,6,11);
        registerItem(430,"Броня голема",2,6,11);
        registerItem(431,"Сапоги голема",3,6,11);
        registerItem(432,"Штаны голема",3,6,11);
        registerItem(433,"Маска Света",0,5,0);
        registerItem(434,"Шлем Света",0,5,0);
        registerItem(435,"Корона Света",0,5,0);
        registerItem(436,"Молот Света",1,5,0);
        registerItem(437,"Щит Света",1,5,0);
        registerItem(438,"Перчатки Света",1,5,0);
        registerItem(439,"Латы Света",2,5,0);
        registerItem(440,"Нагрудник Света",2,5,0);
        registerItem(441,"Плащ Света",2,5,0);
        registerItem(442,"Сапоги Света",3,5,0);
        registerItem(443,"Штаны Света",3,5,0);
        registerItem(444,"Поножи Света",3,5,0);
        registerItem(445,"Ледяная маска",0,7,0);
        registerItem(446,"Ледяной шлем",0,7,0);
        registerItem(447,"Ледяная корона",0,7,0);
        registerItem(448,"Ледяной меч",1,7,0);
        registerItem(449,"Ледяной щит",1,7,0);
        registerItem(450,"Ледяные перчатки",1,7,0);
        registerItem(451,"Ледяные латы",2,7,0);
        registerItem(452,"Ледяной нагрудник",2,7,0);
        registerItem(453,"Ледяной плащ",2,7,0);
        registerItem(454,"Ледяные сапоги",3,7,0);
        registerItem(455,"Ледяные штаны",3,7,0);
        // Id 456 is the highest key, so items has size 456 once this method finishes, and
        // getItemsInGroup stops there. New entries go after this call with the next id.
        registerItem(456,"Ледяные поножи",3,7,0);
    }

    /**
     * Stores a new ItemDef under its own id and passes every argument straight to the constructor
     * in the same order, so the map key and the object's id cannot differ. Only initItems calls
     * it, and the calls there use each id once.
     */
    private static void registerItem(int id, String name, int slot, int material, int set) {
        ItemRegistry.items.put(id, new ItemDef(id,name,slot,material,set));
    }
}
