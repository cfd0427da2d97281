/*
 * Holds a fixed numeric id alongside a name that callers may reassign.
 */
package unnamed;

public final class IdNamePair {
    public final int id;
    public String name;

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
