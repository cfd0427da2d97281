/*
 * Returns the image stored under a label in a static map, or the given default when none is
 * stored.
 */
package unnamed;

public final class KeyLookup {
    private static final ObjectMap lookup = new ObjectMap();

    public static LazyImage findOrDefault(String lbl, LazyImage def) {
        return lookup.containsKey(lbl) ? (LazyImage) lookup.get(lbl) : def;
    }
}
