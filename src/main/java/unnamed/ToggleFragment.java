/*
 * Wraps another fragment behind a leading icon that shows whether it is expanded. toggle flips the
 * state, and the next write picks the icon. Height and name come from the wrapped fragment.
 */
package unnamed;

public final class ToggleFragment extends Fragment {
    public final Fragment item;
    public boolean expanded = false;

    private final ImageLoader openIcon;
    private final ImageLoader closedIcon;

    public ToggleFragment(ImageLoader openIcon, Fragment item) {
        this(openIcon, null, item);
    }

    public ToggleFragment(ImageLoader openIcon, ImageLoader closedIcon,
                          Fragment item) {
        this.openIcon = openIcon;
        this.closedIcon = closedIcon;
        this.item = item;
    }

    /**
     * When collapsed with no closed icon, a gap as wide as the open icon keeps the item at the
     * same x as when expanded.
     */
    public final void write(StepBuilder writer, GraphicsContext drawer, Bounds params) {
        if (expanded) {
            writer.addImage(openIcon);
        } else if (closedIcon != null) {
            writer.addImage(closedIcon);
        } else {
            writer.addGap(openIcon.getWidth());
        }
        writer.addSpace();
        item.write(writer, drawer, params);
    }

    public final int measure(GraphicsContext drawer, Bounds params) {
        return item.measure(drawer, params);
    }

    public final String getName() {
        return item.getName();
    }

    public final void toggle() {
        expanded = !expanded;
    }
}
