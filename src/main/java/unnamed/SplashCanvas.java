/*
 * Full-screen MIDP canvas that shows one message centered in red on a black background, repainting
 * whenever setMessage replaces it.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class SplashCanvas extends Canvas {
    private final Font font;
    private String message = "";

    public SplashCanvas() {
        font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        super.setFullScreenMode(true);
    }

    public void setMessage(String newMessage) {
        message = newMessage;
        repaint();
    }

    protected void paint(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, getWidth(), getHeight());
        graphics.setColor(200, 0, 0);
        // Anchor 0 is treated as top-left, so subtracting the string width and font height from
        // the canvas size centers the text.
        graphics.drawString(message,
                (getWidth() - font.stringWidth(message)) / 2,
                (getHeight() - font.getHeight()) / 2,
                0);
    }
}
