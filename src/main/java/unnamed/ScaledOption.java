/*
 * Extends the base options with a fixed index and two flags that start true.
 */
package unnamed;

public final class ScaledOption extends BaseOptions {

    public final int index;

    public ScaledOption(int id) {
        index = id;
    }

    public boolean enabled = true;

    public boolean visible = true;
}
