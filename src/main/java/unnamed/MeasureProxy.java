package unnamed;

/**
 * Measure-only graphics wrapper. Its drawing calls return the advanced x
 * position without painting, so the layout engine can measure steps; font
 * calls go to the wrapped graphics.
 */
public final class MeasureProxy extends GraphicsContext {
    /**
     * Font calls pass through, so measured widths use the font set on the wrapped graphics.
     */
    private final GraphicsContext target;

    public MeasureProxy(GraphicsContext target) {
        this.target = target;
    }

    /**
     * Unlike the drawing calls, this changes the wrapped graphics.
     */
    public final void setFont(TextMetrics font) {
        target.setFont(font);
    }

    public final TextMetrics getFont() {
        return target.getFont();
    }

    public final int measureText(String text, TextMetrics metrics) {
        return target.measureText(text, metrics);
    }

    /**
     * Returns x plus the text width in the wrapped graphics' current font. Nothing is drawn.
     */
    public final int drawText(String text, int x, int y) {
        return x + target.textWidth(text);
    }

    public final void fillRect(int x, int y, int width, int height) {
        // nothing
    }

    /**
     * Returns x plus the full image width. The region call returns x plus w.
     */
    public final int drawImage(ImageLoader image, int x, int y) {
        return x + image.getWidth();
    }

    public final int drawImageRegion(ImageLoader image, int x, int y,
                                     int sx, int sy, int w, int h) {
        return x + w;
    }

    /**
     * Sprites and colours are ignored, so measuring leaves the real colour unchanged.
     */
    public final void drawSprite(LayerStack layer, int x, int y) {
        // nothing
    }

    public final void setColor(Color3 color) {
        // nothing
    }
}
