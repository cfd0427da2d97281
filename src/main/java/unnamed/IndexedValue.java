package unnamed;

/**
 * Pair of a short kind and an int index.
 */
public final class IndexedValue {

    /**
     * Both fields are final and set only in the constructor.
     */
    public final short kind;
    public final int index;

    /**
     * Creates mapping object.
     */
    public IndexedValue(short kind, int index) {
        this.kind = kind;
        this.index = index;
    }
}
