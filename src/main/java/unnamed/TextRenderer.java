/*
 * Drawing surface with a current font target; subclasses supply the primitives, and the final
 * helpers build measuring, centering, number drawing and tiling on them. The target must be set
 * before measuring or centering, because those helpers read it through getTarget.
 */
package unnamed;

public abstract class TextRenderer {
    private FontScaler target;

    public void setTarget(FontScaler target) {
        this.target = target;
    }

    public FontScaler getTarget() {
        return this.target;
    }

    public abstract int measureWithFont(String text, FontScaler font);

    public abstract int drawText(String text, int x, int y);

    public abstract void fillRect(int x, int y, int width, int height);

    public abstract int drawImage(LazyImage image, int x, int y);

    public abstract int drawImageRegion(LazyImage image, int x, int y, int width, int height);

    public abstract void drawSprite(SceneLayers layers, int x, int y);

    public abstract void drawShape(Brush brush);

    public final int measureText(String text) {
        return this.measureWithFont(text, this.getTarget());
    }

    public final int measureNumber(int number) {
        return this.measureText(new StringBuffer().append(number).toString());
    }

    public final void drawTextCentered(String text, int width, int y) {
        // For width 240 and text 100 wide, x is 70; text wider than the width gets a negative x.
        this.drawText(text, (width - this.measureText(text)) / 2, y);
    }

    public final int drawNumberAt(int number, int x, int y) {
        return this.drawText(new StringBuffer().append(number).toString(), x, y);
    }

    // Vertically centers the image on the current font's line
    public final int drawImageCentered(LazyImage image, int x, int y) {
        // For line height 16 and image height 10 the image is drawn 3 pixels lower.
        return this.drawImage(image, x, y + (this.getTarget().getLineHeight() - image.getHeight()) / 2);
    }

    // Tiles the image over the area, clipping the last column and row
    public final void drawTiled(LazyImage image, int x, int y, int width, int height) {
        int tileWidth = image.getWidth();
        int tileHeight = image.getHeight();

        // Columns are the outer loop and rows the inner; for width 50 and tile 16, tiles start at
        // offsets 0, 16, 32 and 48, and the last is clipped to 2 pixels.
        for (int tileX = x; tileX < x + width; tileX += tileWidth) {
            for (int tileY = y; tileY < y + height; tileY += tileHeight) {
                int clipWidth;
                if ((clipWidth = x + width - tileX) > tileWidth) {
                    clipWidth = tileWidth;
                }

                int clipHeight;
                if ((clipHeight = y + height - tileY) > tileHeight) {
                    clipHeight = tileHeight;
                }

                this.drawImageRegion(image, tileX, tileY, clipWidth, clipHeight);
            }
        }

    }
}
