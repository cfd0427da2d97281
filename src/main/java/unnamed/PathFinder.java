package unnamed;

/**
 * Finds a unit's shortest routes to a cell of the current layer, one step to any of the 8
 * neighbours at a time. A route passes only cells the unit can stand on that hold no foreign units,
 * no full stack and no object of another owner. The target may hold foreign units (an attack) or,
 * when it holds no units, an object of another owner.
 */
public final class PathFinder {
    private final PlayerState state;

    public PathFinder(PlayerState state) {
        this.state = state;
    }

    /**
     * One shortest route is found for each cell next to the target that a route can stop on, so
     * the routes differ in the cell the unit acts from. companions counts the units that move along
     * with the unit; onto an own stack the move may bring it to at most 5 units, unless the unit
     * heals or buffs (flags 32 and 1024).
     */
    public final PathResult findPaths(Point from, Point to, CharacterStats unit, int companions) {
        ObjectList paths = new ObjectList();
        if (from.equals(to)) {
            paths.add(new CellPath(new Point[]{from}));
            return new PathResult(paths, false, false);
        }
        int layer = state.selectedUnit;
        boolean hasUnits = state.inventory.contains(layer, to);
        boolean attack = hasUnits && state.inventory.get(layer, to).getCommonTeam() != state.iron;
        boolean capture = !hasUnits && state.bank.contains(layer, to) && !state.bank.get(layer, to).owner.equals(state.nickname);
        int flags = GameUtils.combinedFlags(unit);
        boolean support = GameUtils.hasAllFlags(flags, 32) || GameUtils.hasAllFlags(flags, 1024);
        if (!GameUtils.canPlaceAt(state, to)
                || hasUnits && !attack && !support && state.inventory.get(layer, to).size() + companions + 1 > 5) {
            return new PathResult(paths, false, false);
        }

        // Breadth-first, one ring of cells per step; every reached cell keeps its step count.
        ObjectMap steps = new ObjectMap();
        steps.put(from, 0);
        ObjectList ring = new ObjectList();
        ring.add(from);
        for (int step = 1; !ring.isEmpty() && !steps.containsKey(to); step++) {
            ObjectList next = new ObjectList();
            for (int i = 0; i < ring.size(); i++) {
                Point cell = (Point) ring.get(i);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        Point near = new Point(cell.x + dx, cell.y + dy);
                        if (steps.containsKey(near)) {
                            continue;
                        }
                        if (near.equals(to)) {
                            steps.put(near, step);
                        } else if (isOpen(layer, near)) {
                            steps.put(near, step);
                            next.add(near);
                        }
                    }
                }
            }
            ring = next;
        }
        if (steps.containsKey(to)) {
            int length = steps.getInt(to);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dy = -1; dy <= 1; dy++) {
                    Point stop = new Point(to.x + dx, to.y + dy);
                    if (steps.containsKey(stop) && steps.getInt(stop) == length - 1) {
                        Point[] route = new Point[length + 1];
                        route[length] = to;
                        walkBack(stop, route, steps);
                        paths.add(new CellPath(route));
                    }
                }
            }
        }
        return new PathResult(paths, attack, capture);
    }

    /**
     * Fills route from cell back to the start, each time taking the first neighbour one step
     * nearer the start.
     */
    private void walkBack(Point cell, Point[] route, ObjectMap steps) {
        for (int step = steps.getInt(cell); step > 0; step--) {
            route[step] = cell;
            Point previous = null;
            for (int dx = -1; dx <= 1 && previous == null; dx++) {
                for (int dy = -1; dy <= 1 && previous == null; dy++) {
                    Point near = new Point(cell.x + dx, cell.y + dy);
                    if (steps.containsKey(near) && steps.getInt(near) == step - 1) {
                        previous = near;
                    }
                }
            }
            cell = previous;
        }
        route[0] = cell;
    }

    private boolean isOpen(int layer, Point cell) {
        if (!GameUtils.canPlaceAt(state, cell)) {
            return false;
        }
        if (state.inventory.contains(layer, cell)) {
            UnitRoster units = state.inventory.get(layer, cell);
            return units.getCommonTeam() == state.iron && units.size() < 5;
        }
        return !state.bank.contains(layer, cell) || state.bank.get(layer, cell).owner.equals(state.nickname);
    }
}
