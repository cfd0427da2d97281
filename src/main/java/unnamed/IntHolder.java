/*
 * Mutable int box, so several holders of the same object see one shared value.
 */
package unnamed;

public final class IntHolder {
    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
