package unnamed;

/**
 * Shared superclass managing a visible selection.
 *
 * <p>
 * Tracks the {@link #selected} index of items.
 * It updates by calling {@link #moveSelection} or {@link #selectAtPoint}.
 * Implementations provide {@code getItemCount} and {@code getItemHeight}.
 */
public abstract class SelectableList {
    protected Rect[] cells;
    /**
     * -1 means nothing is selected.
     */
    protected int selected = -1;

    public final void selectEdge(boolean first) {
        // On an empty list, selecting the last item sets -1, which means no selection.
        selected = first ? 0 : getItemCount() - 1;
    }

    public final void clearSelection() {
        selected = -1;
    }

    /**
     * Moves the selection {@code offset} items away from the current index,
     * if the result stays inside the list.
     *
     * @return true if the selection moved.
     */
    public final boolean moveSelection(int offset) {
        int limit;
        // --- list empty or nothing selected ---
        if ((limit = getItemCount()) == 0 || selected == -1)
            return false;
        // Rejects moves past either end instead of clamping, leaving the selection unchanged.
        if (offset + selected >= limit || offset + selected < 0)
            return false;
        selected += offset;
        return true;
    }

    /**
     * Tries to hit bounds of list.
     *
     * @return true if {@code event} was inside.
     */
    public final boolean selectAtPoint(PointerEvent event) {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i].contains(event.x, event.y)) {
                selected = i;
                return true;
            }
        }
        return false;
    }

    /**
     * The number of pixels tall this list should be.
     */
    public final int getContentHeight(Layout m) {
        // For example, 4 items of height 23 give 92 pixels.
        return getItemCount() * getItemHeight(m);
    }

    /**
     * The number of items in this list.
     */
    protected abstract int getItemCount();

    /**
     * The number of pixels that each item occupies vertically.
     */
    protected abstract int getItemHeight(Layout m);
}
