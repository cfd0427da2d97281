/*
 * A mutable int holder; callers read and change value directly.
 */
package unnamed;

public final class Counter {
    public int value;

    public Counter(int value) {
        this.value = value;
    }
}
