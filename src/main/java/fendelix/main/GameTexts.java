/*
 * Holds fixed Russian display strings in static arrays that other code reads by index. unitNames,
 * battleEffects, ratingTitles and unitStats keep a null or empty entry at index 0, so their real
 * entries start at 1. ratingMenuTitles, monthAbbreviations, penaltyReasons and helpTexts start at
 * 0.
 */
package fendelix.main;

/**
 * unitNames covers indexes 1 to 25 and battleEffects covers 1 to 13; index 0 of each is null, so
 * code that reads it gets null rather than a string. Some battleEffects entries contain
 * colon-prefixed markers such as ":хп" and ":реген" inside the literal text.
 */
public final class GameTexts {
    // Названия единиц
    public static final String[] unitNames = new String[]{
        null,
        "Голова дезертира",      // unit #1
        "Паутина",         // unit #2
        "Шкура рыси",      // unit #3
        "Шкура волка",     // unit #4
        "Яд змеи",         // unit #5
        "Крылья летучей мыши", // unit #6
        "Глаз циклопа",    // unit #7
        "Грязь болотного", // unit #8
        "Череп обезьяны",  // unit #9
        "Панцирь воителя", // unit #10
        "Скелет кост. дракона",  // unit #11
        "Череп орка",      // unit #12
        "Голова бугая",              // unit #13
        "Хвост дракона",   // unit #14
        "Крылья падшего",  // unit #15
        "Клык оборотня",   // unit #16
        "Лошадь бандита",  // unit #17
        "Жало скорпиона",  // unit #18
        "Перо феникса",    // unit #19
        "Тело мумии",      // unit #20
        "Глаз слуги Хурингана",  // unit #21
        "Зубы воина Хурингана",     // unit #22
        "Череп Хурингана",// unit#23
        "Сундук пирата",  // unit#24
        "Душа голема"   // unit#25
    };

    // Описание боев
    public static final String[] battleEffects = new String[]{
        null,
        "пройденные ходы",
        "восстановленное вампиризмом :хп",
        "украденные ходы",
        "сила полученной :реген",
        "заблокированный урон",
        "применённые магии",
        "восстановленное лечением :хп",
        "отражённый урон",
        "нанесённый неосновным целям урон",
        "нанесённый урон при атаке",
        "нанесённый урон при атаке и защите",
        "сила применённых баффов/дебаффов",
        "сила дебаффа способности"
    };

    /**
     * The indexes here do not match positions in ratingMenuTitles. That menu has nine entries
     * starting at 0, leaves out "Рейтинг армий в клане" (6) and "Рейтинг масс. арены" (7), and
     * moves "Рейтинг силы армий" to position 5, whereas here it is at 11. A menu position must
     * therefore be mapped before it is used as an index into this array.
     */
    public static final String[] ratingTitles = new String[]{
        "",
        "Рейтинг юнитов",     // 1
        "Рейтинг замков",     // 2
        "Рейтинг опыта армий",// 3
        "Рейтинг Кубка вызова",   // 4
        "Рейтинг армий кланов",   // 5
        "Рейтинг армий в клане",  // 6
        "Рейтинг масс. арены",    // 7
        "Рейтинг арены",          // 8
        "Рейтинг достижений",     // 9
        "Рейтинг испытаний",      // 10
        "Рейтинг силы армий"      // 11
    };

    // Названия рейтингов для списка выбора
    public static final String[] ratingMenuTitles = new String[]{
        "Рейтинг юнитов",
        "Рейтинг замков",
        "Рейтинг опыта армий",
        "Рейтинг Кубка вызова",
        "Рейтинг армий кланов",
        "Рейтинг силы армий",
        "Рейтинг арены",
        "Рейтинг достижений",
        "Рейтинг испытаний"
    };
    
    /**
     * Like ratingTitles, this array has twelve entries with "" at index 0, so one index from 1 to
     * 11 reads both arrays. For example, 4 gives "Рейтинг Кубка вызова" there and "доход частиц,
     * игрок" here. monthAbbreviations starts with January at 0, so month m is at index m - 1;
     * March (3) gives "мар". penaltyReasons ends with the general "Другая причина" at index 7.
     * helpTexts marks breaks with ":nl" rather than newline characters.
     */
    public static final String[] unitStats = new String[]{
        "",
        "опыт, уровень, тип, игрок",  // 1
        "сумма уровней зданий, игрок",  // 2
        "сумма опыта войск, игрок",  // 3
        "доход частиц, игрок",  // 4
        "сумма опыта(тысяч) войск, клан",  // 5
        "сумма опыта войск, игрок",  // 6
        "кол-во очков, игрок",  // 7
        "кол-во очков, игрок",  // 8
        "кол-во очков, игрок, достижения",  // 9
        "пройденный уровень, игрок",  // 10
        "Сила войск, игрок"  // 11
    };

    // Названия месяцев
    public static final String[] monthAbbreviations = new String[]{
        "янв","фев","мар","апр","май","июн","июл","авг","сен","окт","ноя","дек"
    };

    // Причины наказаний
    public static final String[] penaltyReasons = new String[]{
        "мат","оскорбления","флуд","капс","обмен/продажа аккаунтов","реклама","спам","Другая причина"
    };

    // Текст об изменениях
    public static final String[] helpTexts = new String[]{
        "- Разбор оранжевых вещей на материалы :nl - \"Сразиться за следующее место\" в Кубке :nl - Мелкие доработки и исправления "
    };
}
