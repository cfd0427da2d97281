/*
 * Immutable pairing of a short code with a text label, both fixed at construction.
 */
package unnamed;

public final class BuffEntry {
    public final short code;
    public final String label;

    public BuffEntry(short code, String label) {
        this.code = code;
        this.label = label;
    }
}
