/*
 * Holds a unit, its owning army and a changeable head count; the unit and owner stay fixed after
 * construction.
 */
package unnamed;

/** Отряд в составе армии. */
public final class Deployment {
    public final Unit unit;
    public final Army owner;
    public int count;

    public Deployment(Unit unit, Army army, int count) {
        this.unit = unit;
        this.owner = army;
        this.count = count;
    }
}
