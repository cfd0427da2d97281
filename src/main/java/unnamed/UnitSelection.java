/*
 * Bundles one or more units with an origin point, a target point and an extra argument list. The
 * single-unit constructor wraps its unit in a one-element array. The list constructor copies each
 * entry, in order, into an array of the list's size.
 */
package unnamed;

public final class UnitSelection {
    public final CharacterStats[] units;
    public final Point origin;
    public final Point target;
    public final ObjectList extra;

    public UnitSelection(CharacterStats unit, Point origin, Point target, ObjectList extra) {
        this.units = new CharacterStats[1];
        this.units[0] = unit;
        this.origin = origin;
        this.target = target;
        this.extra = extra;
    }

    public UnitSelection(ObjectList unitList, Point origin, Point target, ObjectList extra) {
        this.units = new CharacterStats[unitList.size()];

        for (int index = 0; index < this.units.length; ++index) {
            // Each entry must be a CharacterStats or the cast throws; an empty list gives an empty
            // array.
            this.units[index] = (CharacterStats) unitList.get(index);
        }

        this.origin = origin;
        this.target = target;
        this.extra = extra;
    }
}
