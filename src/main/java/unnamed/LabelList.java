/*
 * Draws each label as its own line, centred horizontally, one line height apart from y down. It
 * records each label's text bounds as the cells that selectAtPoint hit-tests.
 */
package unnamed;

/**
 * Vertical list of centred labels.
 *
 * <p>
 * Renders a set of {@link #labels} one per line.
 * The {@link #selected} label uses {@link #selectedIcon}.
 */
public final class LabelList extends SelectableList {
    private final String[] labels;
    private final Brush normalIcon;
    private final Brush selectedIcon;

    public LabelList(String[] labels, Brush normal, Brush selected) {
        this.labels = labels;
        normalIcon = normal;
        selectedIcon = selected;
    }

    /**
     * Before each label it draws the selected or normal brush. Centring example: width 120 and
     * text width 40 give x 40. The cells are rebuilt on every call, so this must run before
     * pointer selection.
     */
    public final void layoutItems(TextRenderer g, Layout m, int y) {
        int dstY = y;
        cells = new Rect[labels.length];
        for (int i = 0; i < labels.length; i++) {
            g.drawShape((i == selected) ? selectedIcon : normalIcon);
            int textWidth = g.measureText(labels[i]);
            int dstX = (m.width - textWidth) / 2;
            cells[i] = new Rect(dstX, dstY, textWidth, m.lineHeight);
            g.drawText(labels[i], dstX, dstY);
            dstY += m.lineHeight;
        }
    }

    /**
     * Returns an empty string when nothing is selected (index -1) or when the index is past the
     * last label.
     */
    public final String getSelectedLabel() {
        if (selected >= 0 && selected < labels.length)
            return labels[selected];
        return "";
    }

    @Override
    protected final int getItemCount() {
        return labels.length;
    }

    @Override
    protected final int getItemHeight(Layout m) {
        return m.lineHeight;
    }
}
