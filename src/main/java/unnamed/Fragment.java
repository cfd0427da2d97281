/*
 * Base for pieces of content that write themselves as layout steps. layout takes the line height
 * from measure, has write fill a fresh StepBuilder, and hands the steps to a LayoutEngine. The
 * engine wraps and draws them and returns the y just below the last line.
 */
package unnamed;

public abstract class Fragment {
    public abstract void write(StepBuilder writer, GraphicsContext drawer, Bounds params);

    /**
     * Default line height is params.lineHeight.
     */
    public int measure(GraphicsContext drawer, Bounds params) {
        return params.lineHeight;
    }

    public String getName() {
        return "";
    }

    public boolean isBlock() {
        return false;
    }

    public final int layout(GraphicsContext drawer, Bounds params, int x, int y, int wrapWidth) {
        int lineHeight = measure(drawer, params);
        StepBuilder writer = new StepBuilder();
        write(writer, drawer, params);
        LayoutEngine engine = new LayoutEngine(writer.toArray(), drawer, params);
        return engine.layoutRows(x, y, wrapWidth, lineHeight);
    }
}
