/*
 * Draws a single line of text centered in a BorderFrame whose inner area is the text width by
 * layout.cellHeight. The frame is resized from the current text on every paint, getWidth and
 * getHeight call, so a new setText takes effect on the next call. Empty text draws nothing and
 * measures 0 by 0.
 */
package unnamed;

public class TextElement {
    protected String text;
    private final Brush font;
    private final BorderFrame frame;

    public TextElement(FrameImages frameImages, Brush font) {
        this.text = "";
        this.font = font;
        this.frame = new BorderFrame(frameImages);
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void paint(TextRenderer renderer, Layout layout, int x, int y) {
        if(!this.text.equals("")) {
            this.updateFrame(renderer, layout);
            this.frame.paint(renderer, x, y);
            int textX = x + (this.frame.getOuterWidth() - renderer.measureText(this.text)) / 2;
            // Centers a rowHeight line within the cellHeight area: cellHeight 20 and rowHeight 14
            // give an offset of 3 below the border.
            int textY = y + this.frame.getBorderHeight() + (layout.cellHeight - layout.rowHeight) / 2;
            renderer.drawShape(this.font);
            renderer.drawText(this.text, textX, textY);
        }
    }

    public final int getWidth(TextRenderer renderer, Layout layout) {
        if(this.text.equals("")) {
            return 0;
        } else {
            this.updateFrame(renderer, layout);
            return this.frame.getOuterWidth();
        }
    }

    public final int getHeight(TextRenderer renderer, Layout layout) {
        if(this.text.equals("")) {
            return 0;
        } else {
            this.updateFrame(renderer, layout);
            return this.frame.getOuterHeight();
        }
    }

    private void updateFrame(TextRenderer renderer, Layout layout) {
        int textWidth = renderer.measureText(this.text);
        this.frame.setSize(textWidth, layout.cellHeight);
    }
}
