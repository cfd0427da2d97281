/*
 * Abstract drawing surface. Subclasses supply text measuring and drawing, rectangles, images,
 * sprites and colour. The final helpers are built on those methods and on the font stored by
 * setFont. textWidth reads that font, and so does every helper built on it, so setFont must be
 * called before them. drawImageCentered also needs the font's line height.
 */
package unnamed;

public abstract class GraphicsContext {
    private TextMetrics font;

    public void setFont(TextMetrics font) {
        this.font = font;
    }

    public TextMetrics getFont() {
        return font;
    }

    public abstract int measureText(String text, TextMetrics font);

    public abstract int drawText(String text, int x, int y);

    public abstract void fillRect(int x, int y, int width, int height);

    public abstract int drawImage(ImageLoader image, int x, int y);

    public abstract int drawImageRegion(ImageLoader image, int x,
                                        int y, int srcX, int srcY, int width, int height);

    public abstract void drawSprite(LayerStack shape, int xt, int yt);

    public abstract void setColor(Color3 color);

    public final int textWidth(String text) {
        return measureText(text, getFont());
    }

    public final int numberWidth(int value) {
        return textWidth("" + value);
    }

    /**
     * x is treated as the width to centre within, counted from 0: x 240 with a text 100 wide draws
     * at 70.
     */
    public final void drawCenteredText(String text, int x, int y) {
        drawText(text, (x - textWidth(text)) / 2, y);
    }

    public final int drawNumber(int value, int x, int y) {
        return drawText("" + value, x, y);
    }

    /**
     * Centres the image vertically within one text line that starts at ceilCenterY. A line height
     * of 20 and an image height of 12 shift it down 4 pixels. An image taller than the line gets a
     * negative shift.
     */
    public final int drawImageCentered(ImageLoader image, int x, int ceilCenterY) {
        return drawImage(image, x, ceilCenterY + (getFont().getLineHeight() - image.getHeight()) / 2);
    }

    /**
     * Covers the area column by column, then row by row, clipping the last column and row. A
     * 50-wide area with a 16-wide image draws at x offsets 0, 16, 32 and 48, and the last copy is
     * cut to 2 pixels.
     */
    public final void tileImage(ImageLoader image, int xr, int yr, int width, int height) {
        int iw = image.getWidth();
        int ih = image.getHeight();
        for (int x = xr; x < xr + width; x += iw)
            for (int y = yr; y < yr + height; y += ih) {
                int ww = xr + width - x;
                if (ww > iw)
                    ww = iw;
                int hh = yr + height - y;
                if (hh > ih)
                    hh = ih;
                drawImageRegion(image, x, y, 0, 0, ww, hh);
            }
    }
}
