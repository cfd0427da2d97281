/*
 * Pairs a unit's stats with the map point it stands on.
 */
package unnamed;

public final class UnitBinding {
    public final Point site;
    public final CharacterStats unit;

    public UnitBinding(final Point site, final CharacterStats unit) {
        this.site = site;
        this.unit = unit;
    }
}
