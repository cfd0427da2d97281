/*
 * Adapts the shared GraphicsContext drawing operations to a MIDP Graphics object. Each call
 * forwards to the wrapped Graphics. The text and image draws return the x just past what they
 * drew, so callers can lay out items left to right.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class GameGraphics extends GraphicsContext
{
    /**
     * setGraphics must supply this before any drawing call. Until it does, every method that
     * touches it would throw a NullPointerException.
     */
    private Graphics graphics;

    // publics
    public final void setFont(final TextMetrics font)
    {
        super.setFont(font);
        graphics.setFont(font.getFont());
    }
    
    /**
     * The width comes from the font passed in, not from the font currently set on this context.
     */
    public final int measureText(final String text, final TextMetrics font)
    {
        return font.measureWidth(text);
    }
    
    public final int drawText(final String text, final int x, final int y)
    {
        graphics.drawString(text, x, y, 0);
        // Returns the pen position after the string, using textWidth for the advance. For example,
        // drawing at x 10 a string 30 wide returns 40.
        return x + textWidth(text);
    }
    
    public final void fillRect(final int x, final int y, final int width, final int height)
    {
        graphics.fillRect(x, y, width, height);
    }
    
    public final int drawImage(final ImageLoader image, final int x, final int y)
    {
        graphics.drawImage(image.getImage(), x, y, 0);
        return x + image.getWidth();
    }
    
    public final int drawImageRegion(final ImageLoader image, final int x, final int y, 
        final int srcX, final int srcY, final int width, final int height)
    {
        // Transform 0 copies the region unrotated. The source rectangle is srcX, srcY, width,
        // height, and the return value advances x by the region width.
        graphics.drawRegion(image.getImage(), srcX, srcY, width, height, 0,
            x, y, 0);
        return x + width;
    }
    
    public final void drawSprite(final LayerStack sprite, final int x, final int y)
    {
        sprite.paintLayers(graphics, x, y);
    }
    
    public final void setColor(final Color3 c)
    {
        // Packs the channels as 0xRRGGBB. For example, red 255, green 128 and blue 0 gives 256 ×
        // (128 + 256 × 255) = 16744448, which is 0xFF8000, when each part is 0 to 255.
        final int colr = c.blue + 0x100 * (c.green + 0x100 * c.red);
       
        graphics.setColor(colr);
    }
    
    // protected
    protected final void setGraphics(final Graphics graphics)
    {
        this.graphics = graphics;
    }
}
