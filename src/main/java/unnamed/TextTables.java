/*
 * Holds fixed Russian display strings as static arrays, mostly looked up by numeric id. Several
 * tables keep an empty or null entry at index 0, so their ids start at 1.
 */
package unnamed;

public final class TextTables
{
    /**
     * Index 0 is null, and names run from 1 to 25, so each id maps straight to its array slot.
     */
    public static final String[] bodyPartNames = new String[]
        {
        null,
        "Голова дезертира",
        "Паутина",
        "Шкура рыси",
        "Шкура волка",
        "Яд змеи",
        "Крылья летучей мыши",
        "Глаз циклопа",
        "Грязь болотного",
        "Череп обезьяны",
        "Панцирь воителя",
        "Скелет кост. дракона",
        "Череп орка",
        "Голова бугая",
        "Хвост дракона",
        "Крылья падшего",
        "Клык оборотня",
        "Лошадь бандита",
        "Жало скорпиона",
        "Перо феникса",
        "Тело мумии",
        "Глаз слуги Хурингана",
        "Зубы воина Хурингана",
        "Череп Хурингана",
        "Сундук пирата",
        "Душа голема"
        };
    
    /**
     * Runs parallel to ratingNames. Both have twelve entries with an empty slot 0, so the same
     * rating id picks the title and its description.
     */
    public static final String[] statDescriptions = new String[]
    {
        "",
        "опыт, уровень, тип, игрок",
        "сумма уровней зданий, игрок",
        "сумма опыта войск, игрок",
        "доход частиц, игрок",
        "сумма опыта(тысяч) войск, клан",
        "сумма опыта войск, игрок",
        "кол-во очков, игрок",
        "кол-во очков, игрок",
        "кол-во очков, игрок, достижения",
        "пройденный уровень, игрок",
        "Сила войск, игрок"
    };
    
    /**
     * One-based, like statDescriptions. For example, id 4 gives the challenge cup rating.
     */
    public static final String[] ratingNames = new String[]
    {
        "",
        "Рейтинг юнитов",
        "Рейтинг замков",
        "Рейтинг опыта армий",
        "Рейтинг Кубка Вызова",
        "Рейтинг армий кланов",
        "Рейтинг армий в клане",
        "Рейтинг масс. арены",
        "Рейтинг арены",
        "Рейтинг достижений",
        "Рейтинг испытаний",
        "Рейтинг силы армий"
    };
    
    /**
     * Zero-based, with nine entries in a different order from ratingNames. Entry 5 here is the
     * army strength rating, which is id 11 in ratingNames, so indexes from one table cannot be
     * used in the other.
     */
    public static final String[] ratingTitles = new String[]
    {
        "Рейтинг юнитов",
        "Рейтинг замков",
        "Рейтинг опыта армий",
        "Рейтинг Кубка Вызова",
        "Рейтинг армий кланов",
        "Рейтинг силы армий",
        "Рейтинг арены",
        "Рейтинг достижений",
        "Рейтинг испытаний"
    };
    
    /**
     * Shown as the list in PlayerPunisher. The last entry is matched there by exact text to open
     * the free-form reason form, while every other entry is sent as the reason string.
     */
    public static final String[] banReasons = new String[] 
    {
        "мат",
        "оскорбления",
        "флуд",
        "капс",
        "обмен/продажа аккаунтов",
        "реклама",
        "спам",
        "Другая причина"
    };
    
    /**
     * Indices 0 and 6 are empty strings, so room types 1 to 5 and 7 have names and the others show
     * blank text.
     */
    public static final String[] roomNames = new String[] 
    {
        "",
        "Комнаты боссов",
        "Арены",
        "Рейды",
        "Оборона крепости",
        "Комнаты заданий",
        "",
        "Комната испытаний"
    };

    /**
     * Indexed by the month byte of a Stats date; Stats.format does not range-check it.
     */
    public static final String[] monthAbbreviations = new String[]
    {
        "янв", "фев", "мар", "апр", "май", "июн", "июл", "авг", "сен", "окт", "ноя", "дек"
    };

    static
    {
        String[] battleStats = new String[]
        {
            null,
            "пройденные ходы",
            "восстановленное вампиризмом :хп",
            "украденные ходы",
            "сила полученной :реген",
            "заблокированный урон",
            "применение магии",
            "восстановленное лечением :хп",
            "отражённый урон",
            "нанесённый неосновным целям урон",
            "нанесённый урон при нападении",
            "нанесённый урон при нападении и обороне",
            "сила применённых баффов/дебаффов",
            "сила дебаффа способности"
        };
    }
}
