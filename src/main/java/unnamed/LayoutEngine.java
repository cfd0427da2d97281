/*
 * measure and render walk the same steps with the same wrapping rule, so their line numbers agree.
 * Widths always come from advancing each step on a MeasureProxy. render advances a step again on
 * the real graphics only when it falls in the wanted line and window.
 */
package unnamed;

/**
 * Word-wrapping layout engine. Measures a list of steps, wrapping them into
 * lines no wider than a given width, and draws them line by line;
 * {@link #drawWrapped} draws a horizontal slice of one unwrapped line.
 */
public final class LayoutEngine {
    private final Step[] steps;
    private final GraphicsContext graphics;
    private final Bounds params;

    public LayoutEngine(Step[] steps, GraphicsContext graphics, Bounds params) {
        this.steps = steps;
        this.graphics = graphics;
        this.params = params;
    }

    /**
     * Lines are drawn lineHeight apart. Three lines from y 10 with height 12 return 46.
     */
    public final int layoutRows(int x, int y, int wrapWidth, int lineHeight) {
        int lines = measure(wrapWidth).lines;
        int drawY = y;
        for (int i = 0; i < lines; i++) {
            drawLine(i, wrapWidth, x, drawY);
            drawY += lineHeight;
        }
        return drawY;
    }

    public final void drawLine(int line, int width, int x, int y) {
        render(line, width, 0, width, x, y);
    }

    public final void drawWrapped(int line, int clipX, int clipW, int x, int y) {
        render(line, 0, clipX, clipX + clipW, x, y);
    }

    public final Measurement measure(int wrapWidth) {
        MeasureProxy proxy = new MeasureProxy(graphics);
        int maxWidth = 0;
        int lines = 1;
        int lineWidth = 0;
        for (int i = 0; i < steps.length; i++) {
            Step step = steps[i];
            StepFlags flags = step.getFlags();
            int step_width = step.advance(proxy, params, 0, 0);
            boolean addWidth = true;
            if (wrapWidth != 0 && lineWidth != 0
                    && lineWidth + step_width > wrapWidth) {
                // A skipsAtBreak step that forces the break adds no width, so it does not indent
                // the new line.
                if (flags.skipsAtBreak) {
                    addWidth = false;
                }
                maxWidth = GameUtils.max(maxWidth, lineWidth);
                lines++;
                lineWidth = 0;
            }
            if (addWidth) {
                lineWidth += step_width;
            }
            // A breaking step ends the line after its own width, so a trailing break counts one
            // extra, empty line.
            if (flags.breaksAfter) {
                maxWidth = GameUtils.max(maxWidth, lineWidth);
                lines++;
                lineWidth = 0;
            }
        }
        if (lineWidth > 0) {
            maxWidth = GameUtils.max(maxWidth, lineWidth);
        }
        return new Measurement(maxWidth, lines);
    }

    private void render(int targetLine, int wrapWidth, int clipX, int clipW,
                        int x, int y) {
        MeasureProxy proxy = new MeasureProxy(graphics);
        int lineIndex = 0;
        int lineWidth = 0;
        for (int i = 0; i < steps.length; i++) {
            Step step = steps[i];
            StepFlags flags = step.getFlags();
            int step_width = step.advance(proxy, params, 0, 0);
            boolean skip = false;
            if (wrapWidth != 0 && lineWidth != 0
                    && lineWidth + step_width > wrapWidth) {
                if (flags.skipsAtBreak) {
                    skip = true;
                }
                lineIndex++;
                lineWidth = 0;
            }
            if (!skip) {
                // clipW is the window's right edge, not a width. alwaysDraw steps run on every
                // line, so state they set carries over. Subtracting clipX puts the window's left
                // edge at x.
                if (flags.alwaysDraw || (lineIndex == targetLine
                        && lineWidth + step_width > clipX
                        && lineWidth < clipW)) {
                    step.advance(graphics, params, x + lineWidth - clipX, y);
                }
                lineWidth += step_width;
            }
            if (flags.breaksAfter) {
                lineIndex++;
                lineWidth = 0;
            }
        }
    }
}
