package unnamed;

/**
 * Immutable wrapper around a primitive {@code int}.
 */
public final class IntBox {
    /**
     * Final, so the wrapped value never changes after construction.
     */
    public final int value;

    public IntBox(int x) {
        value = x;
    }
}
