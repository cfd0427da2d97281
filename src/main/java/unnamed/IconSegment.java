/*
 * Draws its brush through the renderer and returns x unchanged, so the icon takes no horizontal
 * room in a line and never pushes text onto a new line.
 */
package unnamed;

/**
 * Non-text segment, rendering an icon.
 */
public final class IconSegment implements Segment {
    private final Brush icon;

    public IconSegment(Brush icon) {
        this.icon = icon;
    }

    @Override
    public final int advance(TextRenderer r, Layout m, int x, int y) {
        r.drawShape(icon);
        return x;
    }

    @Override
    public final SegmentFlags getFlags() {
        return new SegmentFlags(false, true, false);
    }
}
