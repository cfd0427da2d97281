package unnamed;

/**
 * Value with an on/off flag.
 */
public final class FlagValue {

    /**
     * Both fields are final and set only in the constructor.
     */
    public final int value;

    public final boolean enabled;

    /**
     * Creates descriptor from initial values.
     */
    public FlagValue(int value, boolean selected) {
        this.value = value;
        this.enabled = selected;
    }
}
