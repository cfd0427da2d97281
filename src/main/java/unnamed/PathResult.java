package unnamed;

/**
 * The routes found to one target cell, all of the same length. nextPath steps the current route
 * through them in turn. allowAttack is set when the target holds foreign units, allowMove when it
 * holds no units but an object of another owner.
 */
public final class PathResult {
    public final boolean allowAttack;
    public final boolean allowMove;
    private final ObjectList paths;
    private int current = 0;

    public PathResult(ObjectList paths, boolean allowAttack, boolean allowMove) {
        this.paths = paths;
        this.allowAttack = allowAttack;
        this.allowMove = allowMove;
    }

    public final boolean isEmpty() {
        return paths.isEmpty();
    }

    public final CellPath currentPath() {
        return (CellPath) paths.get(current);
    }

    public final boolean hasNextPath() {
        return paths.size() > 1;
    }

    /**
     * After the last route the first one comes again.
     */
    public final void nextPath() {
        current = (current + 1) % paths.size();
    }
}
