package unnamed;

/**
 * Text box with a nine-slice background. Paints nothing for empty text and
 * otherwise centres the text on the background frame.
 */
public class TextBox {
    protected String text = "";
    private final Color3 textStyle;
    private final Frame background;

    public TextBox(FrameImages images, Color3 textStyle) {
        this.textStyle = textStyle;
        background = new Frame(images);
    }

    public final void setText(String value) {
        text = value;
    }

    public final void draw(GraphicsContext drawer, Bounds params, int x, int y) {
        // Empty text draws nothing and measures 0 by 0, without laying out the background.
        if (text.equals("")) {
            return;
        }
        fitBackground(drawer, params);
        background.draw(drawer, x, y);
        // Centres the text on the outer frame. For example, outer width 80 and text width 50 give
        // x + 15.
        int textX = x + (background.getOuterWidth() - drawer.textWidth(text)) / 2;
        int textY = y + background.getCornerHeight() + (params.lineHeight - params.textHeight) / 2;
        drawer.setColor(textStyle);
        drawer.drawText(text, textX, textY);
    }

    public final int measureWidth(GraphicsContext drawer, Bounds params) {
        if (text.equals("")) {
            return 0;
        }
        fitBackground(drawer, params);
        return background.getOuterWidth();
    }

    public final int measureHeight(GraphicsContext drawer, Bounds params) {
        if (text.equals("")) {
            return 0;
        }
        fitBackground(drawer, params);
        return background.getOuterHeight();
    }

    private void fitBackground(GraphicsContext drawer, Bounds params) {
        // Interior width is the current text width and interior height is params.lineHeight, so a
        // change in either rebuilds the frame.
        background.layout(drawer.textWidth(text), params.lineHeight);
    }
}
