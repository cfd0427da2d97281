package unnamed;

/**
 * Invisible segment, indicating a line break for the layout processor.
 */
public final class LineBreakSegment implements Segment {
    @Override
    public final int advance(TextRenderer r, Layout m, int x, int y) {
        // Takes no width; its flags end the current row.
        return x;
    }

    @Override
    public final SegmentFlags getFlags() {
        return new SegmentFlags(true, true, false);
    }
}
