/*
 * Input is polled rather than pushed. Event callbacks store the latest action, tap and summed
 * drag, the take methods read them without clearing, and clearInput resets them. show and resume
 * restart the debounce clock, so an event right after the screen appears is dropped. While an
 * overlay is current, paint draws nothing.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Full-screen canvas the UI is drawn on. Records the last key, tap and drag
 * for polling, ignores key presses and taps that come too soon after the
 * previous event, and maps key codes to action codes.
 */
public final class GameScreen extends Canvas {
    /**
     * Static table from the mapper's value to an action code. Each constructor call puts the same
     * entries again, overwriting rather than adding.
     */
    private static final ObjectMap keyCodes = new ObjectMap();

    private final GameUtils host;
    private int lastKey = -1;
    private int dragCount = 0;
    private int tapX = 0;
    private int tapY = 0;
    private int dragX = 0;
    private int dragY = 0;
    private int dragDeltaX = 0;
    private int dragDeltaY = 0;
    private int repeatDelay;
    private long lastEventTime;
    private Drawable painter = null;
    private boolean visible = true;
    private final GameGraphics surface;

    public GameScreen(GameUtils host, int baseWidth) {
        this.host = host;
        repeatDelay = 300;
        surface = new GameGraphics();
        keyCodes.put(225, 0);
        keyCodes.put(221, 2);
        keyCodes.put(224, 3);
        keyCodes.put(222, 4);
        keyCodes.put(223, 1);
        keyCodes.put(205, 0);
        keyCodes.put(202, 2);
        keyCodes.put(206, 3);
        keyCodes.put(208, 4);
        keyCodes.put(204, 1);
        keyCodes.put(201, 5);
        keyCodes.put(203, 6);
        keyCodes.put(207, 8);
        keyCodes.put(209, 7);
        keyCodes.put(-201, 9);
        keyCodes.put(-202, 10);
        keyCodes.put(212, 9);
        keyCodes.put(211, 10);
        keyCodes.put(200, 11);
    }

    public final void show() {
        super.setFullScreenMode(true);
        lastEventTime = System.currentTimeMillis();
        host.display.setCurrent(this);
    }

    public final void setRepeatDelay(int delay) {
        repeatDelay = delay;
    }

    public final int getWidth() {
        return super.getWidth();
    }

    public final int getHeight() {
        return super.getHeight();
    }

    public final ActionCode takeKey() {
        if (lastKey >= 0) {
            return new ActionCode(lastKey);
        }
        return null;
    }

    /**
     * Both coordinates at zero mean no tap, so a release exactly at the origin is not reported.
     */
    public final Pair takePointer() {
        if (tapX == 0 && tapY == 0) {
            return null;
        }
        return new Pair(tapX, tapY);
    }

    /**
     * Returns null when the summed deltas are both zero, even after a drag that came back to its
     * start.
     */
    public final Box takeDragRect() {
        if (dragDeltaX == 0 && dragDeltaY == 0) {
            return null;
        }
        return new Box(dragX, dragY, dragDeltaX, dragDeltaY);
    }

    public final void clearInput() {
        lastKey = -1;
        tapX = 0;
        tapY = 0;
        dragDeltaX = 0;
        dragDeltaY = 0;
    }

    public final void showOverlay(TextInputForm overlay) {
        host.display.setCurrent(overlay.getForm());
        visible = false;
    }

    public final void resume() {
        lastEventTime = System.currentTimeMillis();
        host.display.setCurrent(this);
        visible = true;
    }

    public final void setPainter(Drawable painter) {
        this.painter = painter;
        repaint();
    }

    protected final void keyPressed(int code) {
        long now;
        // Key presses and taps are dropped if they come within repeatDelay milliseconds of the
        // previous accepted one. With the default 300, a press 200 ms after the last is ignored.
        if ((now = System.currentTimeMillis()) - lastEventTime < repeatDelay) {
            return;
        }
        // A value missing from the table leaves lastKey as it was but still restarts the debounce
        // clock.
        int mapped = KeyMapper.forCanvas(this).toAction(code);
        if (keyCodes.containsKey(mapped)) {
            lastKey = keyCodes.getInt(mapped);
        }
        lastEventTime = now;
    }

    protected final void pointerReleased(int x, int y) {
        long now;
        // A release counts as a tap only after fewer than three drag events and outside the
        // debounce window. Drag position resets either way, but the deltas stay for takeDragRect.
        if (dragCount < 3
                && (now = System.currentTimeMillis()) - lastEventTime >= repeatDelay) {
            tapX = x;
            tapY = y;
            lastEventTime = now;
        }
        dragCount = 0;
        dragX = 0;
        dragY = 0;
    }

    protected final void pointerDragged(int x, int y) {
        // The first drag event after a release only records a start point, since the release
        // zeroed dragX and dragY.
        if (dragX != 0 || dragY != 0) {
            dragDeltaX += x - dragX;
            dragDeltaY += y - dragY;
        }
        dragX = x;
        dragY = y;
        dragCount++;
    }

    protected final void paint(Graphics g) {
        if (painter == null || !visible) {
            return;
        }
        surface.setGraphics(g);
        painter.paint(surface);
    }
}
