/*
 * Lays out a two-column table: captions at the left edge and each value centred in a bordered
 * frame, with the selected row using the selected frame. Keys and values live in two parallel
 * lists at the same index, added together by addRow. layoutTable records the value cells that
 * selectAtPoint hit-tests, so it must run before pointer selection. Row height is the normal
 * frame's outer height scaled by a spacing factor.
 */
package unnamed;

/**
 * A vertical list, with paired captions and fields.
 *
 * <p>
 * Renders a column of {@link #keys} beside a column of framed
 * {@link #values}; the selected value uses the selected frame.
 */
public final class TableList extends SelectableList {
    private final String title;
    private final double lineSpacingFactor;
    private final Brush icon;
    private final BorderFrame normalStyle;
    private final BorderFrame selectedStyle;
    private final ObjectList keys = new ObjectList();
    private final ObjectList values = new ObjectList();

    public TableList(String t, double f, Brush i,
            FrameImages normal, FrameImages selected) {
        title = t;
        // Fixed at 1.15. getItemHeight multiplies the frame's outer height by it.
        lineSpacingFactor = 1.15D;
        icon = i;
        normalStyle = new BorderFrame(normal);
        selectedStyle = new BorderFrame(selected);
    }

    public final void addRow(String key, String value) {
        keys.add(key);
        values.add(value);
    }

    /**
     * The selected index is passed on unchecked, so callers must ensure a row is selected.
     */
    public final String getSelectedKey() {
        return (String) keys.getAt(selected);
    }

    public final String getSelectedValue() {
        return (String) values.getAt(selected);
    }

    /**
     * Returns an empty string when indexOf reports no matching key.
     */
    public final String getValueFor(String key) {
        int i;
        if ((i = keys.indexOf(key)) >= 0)
            return (String) values.getAt(i);
        return "";
    }

    public final void setSelectedValue(String newValue) {
        values.setAt(selected, newValue);
    }

    /**
     * Does nothing when the key is absent.
     */
    public final void setValueFor(String key, String newValue) {
        int i;
        if ((i = keys.indexOf(key)) >= 0)
            values.setAt(i, newValue);
    }

    /**
     * Draws the table starting at {@code y} and records the value cells.
     */
    public final void layoutTable(TextRenderer g, Layout m, int y) {
        int rowSpace;
        int keySpace;
        int w;
        int width = m.width;
        // Calling getItemHeight also sets the normal frame's height to m.height.
        int h = getItemHeight(m);
        // --- measures leading captions ---
        keySpace = 0;
        for (int i = 0; i < keys.size(); i++) {
            int itemWidth;
            if ((itemWidth = g.measureText((String) keys.getAt(i)))
                    > keySpace)
                keySpace = itemWidth;
        }
        // --- widest of title and values ---
        rowSpace = g.measureText(title);
        for (int i = 0; i < keys.size(); i++) {
            int itemWidth;
            if ((itemWidth = g.measureText((String) values.getAt(i)))
                    > rowSpace)
                rowSpace = itemWidth;
        }
        // --- resizes frames ---
        w = rowSpace + 2 * m.gap;
        normalStyle.setSize(w, m.height);
        selectedStyle.setSize(w, m.height);
        // --- draws icon ---
        g.drawShape(icon);
        // Captions are moved down by the frame's border height so they line up with the value text
        // inside the frames.
        for (int i = 0; i < keys.size(); i++)
            g.drawText((String) keys.getAt(i), 0,
                    y + i * h + normalStyle.getBorderHeight());
        // --- centres the value column ---
        int dstX;
        // Example with width 200 and outer width 68: the centred x is 66. If the key column is 80
        // wide, the column moves to 80. If the key column is 140 wide, 140 + 68 exceeds 200, so
        // the column sits flush right at 132.
        if ((dstX = (width - normalStyle.getOuterWidth()) / 2) < keySpace) {
            // --- keeps it right of the key column, or at the right edge ---
            if (keySpace + normalStyle.getOuterWidth() > width) {
                dstX = width - normalStyle.getOuterWidth();
            } else {
                dstX = keySpace;
            }
        }
        int dstY = y;
        cells = new Rect[values.size()];
        for (int i = 0; i < values.size(); i++) {
            BorderFrame style;
            (style = (i == selected) ? selectedStyle
                    : normalStyle).paint(g, dstX, dstY);
            cells[i] = new Rect(dstX, dstY,
                    style.getOuterWidth(), style.getOuterHeight());
            String value = (String) values.getAt(i);
            // Every value is centred using the normal frame's width, which matches the selected
            // frame because both were sized alike above.
            g.drawText(value, dstX + (normalStyle.getOuterWidth()
                    - g.measureText(value)) / 2,
                    dstY + normalStyle.getBorderHeight());
            dstY += h;
        }
    }

    @Override
    protected final int getItemCount() {
        return values.size();
    }

    @Override
    protected final int getItemHeight(Layout m) {
        // Example: an outer height of 20 times 1.15 gives 23. Adding 0.001 before truncating keeps
        // a product that falls just below 23 from becoming 22.
        normalStyle.setHeight(m.height);
        double h;
        return (int) ((h = normalStyle.getOuterHeight() * lineSpacingFactor)
                + 0.001D);
    }
}
