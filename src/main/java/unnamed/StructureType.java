/*
 * Describes a structure by type number, level, cost and texts, and chooses the name to display.
 */
package unnamed;

/**
 * Описание строения: тип, уровень, стоимость и названия.
 */
public final class StructureType {

    /**
     * Названия по номеру типа
     */
    private static final String[] TYPE_NAMES = new String[]{"", "Замок", "Крепость", "Крепость", "Шахта", "Замок", "Врата", "Крепость"};

    public final short typeId;
    public short level;
    public int cost;
    public String title;
    public String subtitle;
    public String customName;

    public StructureType(short typeId, String title, String subtitle, short level, int cost, String customName) {
        this.typeId = typeId;
        this.title = title;
        this.subtitle = subtitle;
        this.level = level;
        this.cost = cost;
        this.customName = customName;
    }

    /**
     * A non-empty custom name wins; otherwise typeId indexes TYPE_NAMES, e.g. 4 gives "Шахта", and
     * ids outside 0..7 such as -1 or 8 fall back to "Объект".
     */
    public final String getDisplayName() {
        if (this.customName != null && !this.customName.equals("")) {
            return this.customName;
        }

        if (this.typeId < 0 || this.typeId >= TYPE_NAMES.length) {
            return "Объект";
        }

        return TYPE_NAMES[this.typeId];
    }

}
