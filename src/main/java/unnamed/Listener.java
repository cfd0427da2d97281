package unnamed;

/**
 * Callback that gets the text renderer in apply.
 */
public interface Listener {
    void apply(TextRenderer renderer);
}
