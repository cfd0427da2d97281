package unnamed;

/**
 * Discrete rendering unit for both text and image fragments.
 *
 * <p>
 * Implementations provide {@code advance} and {@code getFlags}.
 */
public interface Segment {
    /**
     * Draws to {@code canvas} and returns the x coordinate of the next segment.
     */
    int advance(TextRenderer canvas, Layout metrics,
            int startX, int startY);

    /**
     * Lets SegmentLayout decide whether to break, always draw, or collapse at a wrap.
     */
    SegmentFlags getFlags();
}
