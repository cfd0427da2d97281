/*
 * Wraps segments into rows at a given width and draws them one row at a time. measure advances
 * each segment from x 0 to learn its width and counts the rows. drawLines repeats the same
 * wrapping pass and draws only the segments that fall on the requested row and horizontal window.
 * Both passes must apply identical wrap rules, or the row count from measure will not match what
 * drawLines draws.
 */
package unnamed;

/**
 * Processes an array of {@link Segment}s into lines of wrapped text.
 */
public final class SegmentLayout {
    private final Segment[] segments;
    private final TextRenderer canvas;
    private final Layout metrics;

    public SegmentLayout(Segment[] segs,
            TextRenderer g, Layout m) {
        segments = segs;
        canvas = g;
        metrics = m;
    }

    /**
     * Draws each measured row spacing pixels below the previous one and returns the y just past
     * the last row. For example, 3 lines from y 10 with spacing 12 return 46. Every row re-runs
     * the whole wrapping pass, so segments flagged alwaysDraw are drawn once per row.
     */
    public final int drawRows(int x, int y, int w, int spacing) {
        LayoutResult num;
        int lines = (num = measure(w)).lines;
        int currentY = y;
        for (int i = 0; i < lines; i++) {
            drawRow(i, w, x, currentY);
            currentY += spacing;
        }
        return currentY;
    }

    public final void drawRow(int row, int w, int x, int y) {
        drawLines(row, w, 0, w, x, y);
    }

    /**
     * Passes 0 as the wrap width, which turns wrapping off, and draws only segments overlapping
     * [startX, startX + width), shifted left by startX.
     */
    public final void drawSegments(int row, int startX,
            int width, int x, int y) {
        drawLines(row, 0, startX, startX + width, x, y);
    }

    public final LayoutResult measure(int w) {
        DelegatingGraphics capture = new DelegatingGraphics(canvas);
        int maxWidth = 0;
        // Starts at one, so an empty array still measures as one line of width 0.
        int lines = 1;
        // --- currentLineWidth is reset on word wrap or break ---
        int currentLineWidth = 0;
        for (int i = 0; i < segments.length; i++) {
            Segment s = segments[i];
            SegmentFlags flags = s.getFlags();
            // Advanced from x 0, a segment returns its own width.
            int nextX = s.advance(capture, metrics, 0, 0);
            boolean grow = true;
            // --- starts a new line when exceeding w ---
            if (w != 0 && currentLineWidth != 0
                    && currentLineWidth + nextX > w) {
                if (flags.collapsible)
                    grow = false;
                maxWidth = GameUtils.maxInt(maxWidth, currentLineWidth);
                lines++;
                currentLineWidth = 0;
            }
            if (grow)
                currentLineWidth += nextX;
            // A breaking segment ends the line after itself, so a trailing break counts one more,
            // empty line.
            if (flags.breakAfter) {
                maxWidth = GameUtils.maxInt(maxWidth, currentLineWidth);
                lines++;
                currentLineWidth = 0;
            }
        }
        if (currentLineWidth > 0)
            maxWidth = GameUtils.maxInt(maxWidth, currentLineWidth);
        return new LayoutResult(maxWidth, lines);
    }

    private void drawLines(int row, int w, int startX, int endX,
            int x, int y) {
        DelegatingGraphics capture = new DelegatingGraphics(canvas);
        int currentRow = 0;
        int currentX = 0;
        for (int i = 0; i < segments.length; i++) {
            Segment s = segments[i];
            SegmentFlags flags = s.getFlags();
            int nextX = s.advance(capture, metrics, 0, 0);
            boolean skip = false;
            // --- starts a new line when exceeding w ---
            if (w != 0 && currentX != 0 && currentX + nextX > w) {
                if (flags.collapsible)
                    skip = true;
                currentRow++;
                currentX = 0;
            }
            if (!skip) {
                // --- draws segments of this row overlapping [startX, endX) ---
                if (flags.alwaysDraw
                        || (currentRow == row && currentX + nextX > startX
                                && currentX < endX))
                    s.advance(canvas, metrics,
                            x + currentX - startX, y);
                currentX += nextX;
            }
            if (flags.breakAfter) {
                currentRow++;
                currentX = 0;
            }
        }
    }
}
