/*
 * Immutable holder of a key string and a value string, set once.
 */
package unnamed;

public final class NamedPair
{
    public final String key;
    public final String value;
    
    public NamedPair(final String key, final String value) {
        this.key = key;
        this.value = value;
    }
}
