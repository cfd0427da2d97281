/*
 * Style passed to IconRenderer: a light gray default color and two flags that are both on by
 * default.
 */
package unnamed;

public final class ItemMeta {
    public Brush color;
    public boolean showHeader = true;
    public boolean showText = true;

    public ItemMeta() {
        this.color = Palette.lightGray;
    }
}
