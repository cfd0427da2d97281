/*
 * Draws a key image inline with text and returns the x that the renderer reports after the image.
 */
package unnamed;

/**
 * Non-text segment, rendering {@link LazyImage}s
 * side-by-side with text.
 */
public final class KeySegment implements Segment {
    private final LazyImage key;
    private final boolean highlight;

    public KeySegment(LazyImage k, boolean h) {
        key = k;
        highlight = h;
    }

    @Override
    public final int advance(TextRenderer r, Layout m, int x, int y) {
        int nextX;
        // Highlighted keys go through drawImageCentered and the rest through drawImage. Either
        // way, the renderer's result becomes the next x.
        if (highlight) {
            nextX = r.drawImageCentered(key, x, y);
        } else {
            nextX = r.drawImage(key, x, y);
        }
        return nextX;
    }

    @Override
    public final SegmentFlags getFlags() {
        return new SegmentFlags(false, false, false);
    }
}
