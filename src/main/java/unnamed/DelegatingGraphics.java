/*
 * A TextRenderer that draws nothing. Font selection and measuring go to the wrapped renderer,
 * while drawText, drawImage and drawImageRegion only return the x just past where the item would
 * end. Layout code run through it therefore gets positions and widths without painting.
 */
package unnamed;

public final class DelegatingGraphics extends TextRenderer {
    private final TextRenderer target;

    public DelegatingGraphics(TextRenderer renderer) {
        this.target = renderer;
    }

    public final void setTarget(FontScaler target) {
        this.target.setTarget(target);
    }

    public final FontScaler getTarget() {
        return this.target.getTarget();
    }

    public final int measureWithFont(String text, FontScaler font) {
        return this.target.measureWithFont(text, font);
    }

    public final int drawText(String text, int x, int y) {
        // Text 35 wide at x 10 returns 45.
        return x + this.target.measureText(text);
    }

    public final void fillRect(int x, int y, int w, int h) {
    }

    public final int drawImage(LazyImage image, int x, int y) {
        return x + image.getWidth();
    }

    public final int drawImageRegion(LazyImage image, int x, int y, int width, int height) {
        return x + width;
    }

    public final void drawSprite(SceneLayers image, int x, int y) {
    }

    public final void drawShape(Brush shape) {
    }
}
