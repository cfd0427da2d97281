/*
 * Base for rows that begin with a right-aligned "N." index, followed by extra columns that the
 * caller measures and sizes. Subclasses expose their columns through getSlotCount, measureSlot and
 * setSlot. renderText right-aligns text by adding a gap before it and a space after it.
 */
package unnamed;

public abstract class NumberedLine extends Fragment {
    private int index;

    /**
     * Index column width, shared by every subclass instance; measureLabel gives one row's need,
     * and setDefaultWidth stores the chosen width.
     */
    private static int defaultWidth;

    public final void setIndex(int value) {
        this.index = value;
    }

    public final int measureLabel(GraphicsContext g) {
        return g.textWidth(indexLabel());
    }

    public static void setDefaultWidth(int value) {
        defaultWidth = value;
    }

    public abstract void load(PacketReader in);

    public abstract int getSlotCount();

    public abstract int measureSlot(int index, GraphicsContext g);

    public abstract void setSlot(int index, int width);

    protected final void renderIndex(StepBuilder line, GraphicsContext g, Bounds scope) {
        renderText(line, g, indexLabel(), defaultWidth);
    }

    protected final void renderColumn(StepBuilder line, GraphicsContext g, Bounds scope, int num, int reservedWidth) {
        renderText(line, g, "" + num, reservedWidth);
    }

    /**
     * The gap is the reserved width minus the text width: reserved 30 and text 12 give a gap of
     * 18. Text wider than the reserved width makes the gap negative.
     */
    protected static void renderText(StepBuilder line, GraphicsContext g, String text, int reservedWidth) {
        line.addGap(reservedWidth - g.textWidth(text));
        line.addText(text);
        line.addSpace();
    }

    /**
     * Keeps the first n characters: "Adventurer12" with n 10 becomes "Adventurer". Strings of n
     * characters or fewer come back unchanged.
     */
    protected static String truncate(String x, int n) {
        String y = x;
        if (x.length() > (int)n)
            y = x.substring(0, (int)n);
        return y;
    }

    private String indexLabel() {
        return "" + index + ".";
    }
}
