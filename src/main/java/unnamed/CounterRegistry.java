package unnamed;

/**
 * Целые значения по клеткам.
 */
public final class CounterRegistry {

    private final ObjectMap counters = new ObjectMap();
    private static CounterRegistry instance = null;

    private CounterRegistry() {
    }

    public static CounterRegistry getInstance() {
        if (CounterRegistry.instance == null) {
            CounterRegistry.instance = new CounterRegistry();
        }
        return CounterRegistry.instance;
    }

    public final void clear() {
        this.counters.clear();
    }

    public final void set(Position pos, int value) {
        // Setting a cell again replaces its value; the key is pos.toString().
        this.counters.put(pos.toString(), IntValue.valueOf(value));
    }

    public final int get(Position pos) {
        // Precondition: has(pos) is true for this cell.
        return ((IntValue) this.counters.get(pos.toString())).intValue();
    }

    public final void remove(Position pos) {
        this.counters.remove(pos.toString());
    }

    public final boolean has(Position pos) {
        return this.counters.containsKey(pos.toString());
    }

}
