package unnamed;

/**
 * Units on the map, by layer and cell. Each cell holds a UnitRoster keyed by Point.toString(); a
 * second map per layer keeps the cell of every unit by strength, so remove needs no point.
 */
public final class MoveMap {

    private final ObjectMap rosters = new ObjectMap();
    private final ObjectMap cellsByUnit = new ObjectMap();

    /**
     * Drops the whole layer; the state packet that calls this refills it.
     */
    public final void select(int layer) {
        this.rosters.remove(layer);
        this.cellsByUnit.remove(layer);
    }

    /**
     * Drops every layer; LoginScreen calls this before a new login.
     */
    public final void reset() {
        this.rosters.clear();
        this.cellsByUnit.clear();
    }

    public final boolean contains(int layer, Point pos) {
        if (!this.rosters.containsKey(layer)) {
            return false;
        }
        ObjectMap cells = (ObjectMap) this.rosters.get(layer);
        return cells.containsKey(pos.toString());
    }

    /**
     * A cell with no units gives an empty roster.
     */
    public final UnitRoster get(int layer, Point pos) {
        if (!contains(layer, pos)) {
            return new UnitRoster();
        }
        ObjectMap cells = (ObjectMap) this.rosters.get(layer);
        return (UnitRoster) cells.get(pos.toString());
    }

    public final void put(int layer, Point pos, CharacterStats unit) {
        if (!this.rosters.containsKey(layer)) {
            this.rosters.put(layer, new ObjectMap());
            this.cellsByUnit.put(layer, new ObjectMap());
        }
        ObjectMap cells = (ObjectMap) this.rosters.get(layer);
        if (!cells.containsKey(pos.toString())) {
            cells.put(pos.toString(), new UnitRoster());
        }
        ((UnitRoster) cells.get(pos.toString())).add(unit);
        ((ObjectMap) this.cellsByUnit.get(layer)).put(unit.strength, pos);
    }

    /**
     * Takes the unit with this strength out of its cell and drops a cell left empty, so contains
     * then reports false for it. An unknown strength changes nothing.
     */
    public final void remove(int layer, int strength) {
        if (!this.cellsByUnit.containsKey(layer)) {
            return;
        }
        ObjectMap units = (ObjectMap) this.cellsByUnit.get(layer);
        if (!units.containsKey(strength)) {
            return;
        }
        Point pos = (Point) units.get(strength);
        units.remove(strength);
        ObjectMap cells = (ObjectMap) this.rosters.get(layer);
        UnitRoster roster = (UnitRoster) cells.get(pos.toString());
        roster.removeByKey(strength);
        if (roster.size() == 0) {
            cells.remove(pos.toString());
        }
    }
}
