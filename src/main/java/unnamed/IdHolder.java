package unnamed;

/**
 * Holds a single int id that cannot change after construction.
 */
public final class IdHolder {
    public final int id;

    public IdHolder(int id) {
        this.id = id;
    }
}
