/*
 * Paints the connection state of a socket session as a status line over a tiled progress bar, with
 * a marker that scrolls right and wraps back to the start. The sprite layers are built once in the
 * constructor; paintItem reads the session state each frame, moves the marker and draws the
 * layers, and update recentres the marker, which ServerConnection calls on every send.
 */
package unnamed;

public final class RequestStatusItem {
    /**
     * Shared by all instances and filled by the first one constructed, keyed by session states 1
     * to 5.
     */
    private static final ObjectMap STATUS_TEXTS = new ObjectMap();

    private final SocketClient session;
    private final ImageLoader statusFont;
    private final ImageLoader progressFrame;
    private final ImageLoader screenSize;
    private final TextBox ui;
    private final double scrollSpeedRatio;
    private final LayerStack layer;
    private final SpriteLayer trailingMarker;
    private final SpriteLayer progressMarker;

    public RequestStatusItem(SocketClient session, ImageLoader statusFont, ImageLoader progressFrame,
                             ImageLoader screenSize, TextBox ui, double scale) {
        this.session = session;
        this.statusFont = statusFont;
        this.progressFrame = progressFrame;
        this.screenSize = screenSize;
        this.ui = ui;
        this.scrollSpeedRatio = 0.015;
        this.layer = new LayerStack();
        this.progressMarker = new SpriteLayer(statusFont);
        // progressMarker must be assigned before this call, which positions it.
        centerProgressMarker();
        layer.appendLayer(progressMarker);

        SpriteLayer screenSprite = new SpriteLayer(screenSize);
        screenSprite.setPosition(0, 0);
        layer.appendLayer(screenSprite);

        this.trailingMarker = new SpriteLayer(screenSize);
        trailingMarker.setTransform((short) 4);
        layer.appendLayer(trailingMarker);

        if (STATUS_TEXTS.isEmpty()) {
            STATUS_TEXTS.put(1, "\u041f\u043e\u0434\u0433\u043e\u0442\u043e\u0432\u043a\u0430 \u0437\u0430\u043f\u0440\u043e\u0441\u0430");
            STATUS_TEXTS.put(2, "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u043a \u0441\u0435\u0440\u0432\u0435\u0440\u0443");
            STATUS_TEXTS.put(3, "\u041e\u0442\u043f\u0440\u0430\u0432\u043a\u0430 \u0437\u0430\u043f\u0440\u043e\u0441\u0430");
            STATUS_TEXTS.put(4, "\u041e\u0436\u0438\u0434\u0430\u043d\u0438\u0435 \u043e\u0442\u0432\u0435\u0442\u0430");
            STATUS_TEXTS.put(5, "\u041f\u043e\u043b\u0443\u0447\u0435\u043d\u0438\u0435 \u0434\u0430\u043d\u043d\u044b\u0445");
        }
    }

    public void update() {
        centerProgressMarker();
    }

    public void paintItem(GraphicsContext g, Bounds bounds) {
        short state = session.getState();
        // State 0 draws nothing, including the bar.
        if (state == 0) return;

        int width = bounds.width;
        int height = bounds.height;

        String text = "";
        if (STATUS_TEXTS.containsKey(state)) {
            text = (String) STATUS_TEXTS.get(state);
        }
        // State 5 appends the progress counts, for example ": 3/10".
        if (state == 5) {
            Progress progress = session.getProgress();
            text = text + ": " + progress.value + "/" + progress.total;
        }
        ui.setText(text);

        int textWidth = ui.measureWidth(g, bounds);
        int textHeight = ui.measureHeight(g, bounds);
        // The text sits directly above the bar, which takes the bottom progressFrame height of the
        // bounds.
        int textY = height - progressFrame.getHeight() - textHeight;
        ui.draw(g, bounds, (width - textWidth) / 2, textY);

        int barY = textY + textHeight;
        int startX = screenSize.getWidth();
        int endX = width - screenSize.getWidth();
        int frameWidth = progressFrame.getWidth();

        // The frame is tiled from one screenSize width in from the left, and one last copy is
        // drawn flush at endX so the bar ends exactly there even when the width is not a multiple
        // of the frame width.
        for (int x = startX; x < endX - frameWidth; x += frameWidth) {
            g.drawImage(progressFrame, x, barY);
        }
        g.drawImage(progressFrame, endX - frameWidth, barY);

        // The marker advances by width * 0.015 per paint, rounded through GameUtils.roundToInt
        // (3.6 before rounding for width 240), and jumps back once its centre reaches endX.
        if (progressMarker.getX() >= endX - statusFont.getWidth() / 2) {
            centerProgressMarker();
        } else {
            int speed = GameUtils.roundToInt(width * scrollSpeedRatio);
            progressMarker.setPosition(progressMarker.getX() + speed, progressMarker.getY());
        }

        trailingMarker.setPosition(width - screenSize.getWidth(), 0);
        layer.setViewWindow(0, 0, width, progressFrame.getHeight() + textHeight);
        g.drawSprite(layer, 0, barY);
    }

    private void centerProgressMarker() {
        progressMarker.setPosition(
                screenSize.getWidth() - statusFont.getWidth() / 2,
                (screenSize.getHeight() - statusFont.getHeight()) / 2);
    }
}
