package unnamed;

/**
 * Passes each name on to the sink only the first time it is added,
 * recording the names seen in a set.
 */
public final class UniqueNameAdder {
    private final ObjectSet seen = new ObjectSet();
    private final Dialog sink;

    public UniqueNameAdder(Dialog sink) {
        this.sink = sink;
    }

    /**
     * Returns true only when the name was new and was passed to the sink. A repeated name changes
     * nothing.
     */
    public final boolean addIfNew(String name) {
        if (seen.contains(name)) {
            return false;
        }
        seen.add(name);
        sink.showMessage(name);
        return true;
    }
}
