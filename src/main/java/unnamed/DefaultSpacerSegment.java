package unnamed;

/**
 * Invisible segment, providing padding between text runs.
 */
public final class DefaultSpacerSegment implements Segment {
    @Override
    public final int advance(TextRenderer r, Layout m, int x, int y) {
        // Width comes from the layout's gap, read at draw time.
        return x + m.gap;
    }

    @Override
    public final SegmentFlags getFlags() {
        return new SegmentFlags(false, false, true);
    }
}
