package unnamed;

// Pair of shorts
public final class ArmyScenario {

    public final short low;
    public final short high;
    public final ObjectList data;

    // Constructor with two values
    public ArmyScenario(short low, short high) {
        // Each pair gets its own fresh, empty list; the reference is final but the list stays
        // mutable.
        this(low, high, new ObjectList());
    }

    // Main constructor
    private ArmyScenario(short low, short high, ObjectList listv) {
        this.low = low;
        this.high = high;
        data = listv;
    }
}
