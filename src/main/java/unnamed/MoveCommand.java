/*
 * Holds the units that move together from one cell to another, with a path in the single-unit
 * form.
 */
package unnamed;

/**
 * Перемещение одного или нескольких юнитов между двумя клетками.
 */
public final class MoveCommand {

    public final HeroState[] units;
    public final Position from;
    public final Position to;
    public final ObjectList path;

    /**
     * Wraps the one unit in a one-element array and keeps the given path.
     */
    public MoveCommand(HeroState unit, Position from, Position to, ObjectList path) {
        this.units = new HeroState[1];
        this.units[0] = unit;
        this.from = from;
        this.to = to;
        this.path = path;
    }

    /**
     * Casts each list element to HeroState in list order; this form ignores the path argument and
     * leaves path null.
     */
    public MoveCommand(ObjectList units, Position from, Position to, ObjectList path) {
        this.units = new HeroState[units.size()];
        for (int idx = 0; idx < this.units.length; idx++) {
            this.units[idx] = (HeroState) units.getAt(idx);
        }
        this.from = from;
        this.to = to;
        this.path = null;
    }

}
