/*
 * Draws its word at the given position and returns the x the renderer reports after it, which is
 * the word's width when started at 0.
 */
package unnamed;

/**
 * Non-formatted segment.
 */
public final class TextSegment implements Segment {
    private final String text;

    public TextSegment(String word) {
        text = word;
    }

    @Override
    public final int advance(TextRenderer r, Layout m, int x, int y) {
        return r.drawText(text, x, y);
    }

    @Override
    public final SegmentFlags getFlags() {
        return new SegmentFlags(false, false, false);
    }
}
