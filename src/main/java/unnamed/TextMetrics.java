package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The text font. getScale gives the font height and getLineHeight the height of a text line,
 * which setScale sets as a multiple of the font height: 1.3 makes 13 px lines of a 10 px font.
 */
public final class TextMetrics {
    private final Font font;
    private double scale = 1.0;

    public TextMetrics() {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    public final void setScale(double scale) {
        this.scale = scale;
    }

    public final int getScale() {
        return font.getHeight();
    }

    public final int getLineHeight() {
        return GameUtils.roundToInt(font.getHeight() * scale);
    }

    public final Font getFont() {
        return font;
    }

    public final int measureWidth(String text) {
        return font.stringWidth(text);
    }
}
