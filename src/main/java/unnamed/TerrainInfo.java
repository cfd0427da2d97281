/*
 * Describes a map object by type, owner, level, income and an optional custom name; getName
 * prefers a non-empty custom name and otherwise looks up a default name by type.
 */
package unnamed;

public final class TerrainInfo {
    /**
     * Indexed by type; index 0 holds an empty name.
     */
    private static final String[] DEFAULT_NAMES = new String[]{"", "Замок", "Крепость", "Крепость", "Шахта", "Замок", "Врата", "Крепость"};
    public final short type;
    public short level;
    public int income;
    public String owner;
    public String ownerDetail;
    public String customName;

    public TerrainInfo(short type, String owner, String ownerDetail, short level, int income, String customName) {
        this.type = type;
        this.owner = owner;
        this.ownerDetail = ownerDetail;
        this.level = level;
        this.income = income;
        this.customName = customName;
    }

    public final String getName() {
        if (this.customName != null && !this.customName.equals("")) {
            return this.customName;
        } else {
            // Types below 0 or past the table's last index get the generic fallback name instead
            // of throwing.
            return this.type >= 0 && this.type < DEFAULT_NAMES.length ? DEFAULT_NAMES[this.type] : "Объект";
        }
    }
}
