/*
 * Invisible segment that moves x right by a pixel count fixed at construction. Its flags match the
 * spacers, so it is treated like one when a line wraps.
 */
package unnamed;

/**
 * Non-text segment, used to pad positions.
 */
public final class OffsetSegment implements Segment {
    private final int offset;

    public OffsetSegment(int times) {
        offset = times;
    }

    @Override
    public final int advance(TextRenderer r, Layout m, int x, int y) {
        return x + offset;
    }

    @Override
    public final SegmentFlags getFlags() {
        return new SegmentFlags(false, false, true);
    }
}
