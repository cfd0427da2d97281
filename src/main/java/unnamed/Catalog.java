/*
 * Holds a fixed array of BuffEntry objects and indexes them by label in an ObjectMap filled once
 * in the constructor, so find and contains look entries up by label while getEntries keeps the
 * original array order.
 */
package unnamed;

public class Catalog {
    private final BuffEntry[] entries;
    private final ObjectMap byLabel = new ObjectMap();

    public Catalog(BuffEntry[] entries) {
        this.entries = entries;
        for (int i = 0; i < entries.length; i++) {
            byLabel.put(entries[i].label, entries[i]);
        }
    }

    public final BuffEntry find(String key) {
        return (BuffEntry) byLabel.get(key);
    }

    public final boolean contains(String key) {
        return byLabel.containsKey(key);
    }

    public final BuffEntry[] getEntries() {
        // Returns the constructor's array itself, so changes made through it reach this catalog's
        // stored entries but not the label index.
        return entries;
    }
}
