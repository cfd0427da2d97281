/*
 * Immutable record of a unit type's name, range and combat multipliers.
 */
package unnamed;

public final class UnitStats {
    public final String name;
    /**
     * UnitTypes fills this with ability flag bits; for example 258 stands for flags 256 and 2.
     */
    public final int level;
    public final int range;
    public final double attack;
    public final double defence;
    public final double health;

    public UnitStats(String name, int level, int range, double attack, double defence, double health) {
        this.name = name;
        this.level = level;
        this.range = range;
        this.attack = attack;
        this.defence = defence;
        this.health = health;
    }
}
