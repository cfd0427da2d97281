/*
 * Draws a request-status banner at the bottom of the screen: a framed status message above a tiled
 * track, with an indicator sprite that moves right on each paint and restarts at the left cap. The
 * status and the counts are read from the model on every paint. Messages for statuses 1 to 5 sit
 * in a static map that the first instance fills. Nothing is drawn while the status is 0.
 */
package unnamed;

public final class ProgressBar {
    /**
     * Shared by all instances and filled only while it is empty.
     */
    private static final ObjectMap messages = new ObjectMap();
    private final Model model;
    private final LazyImage indicatorImage;
    private final LazyImage trackImage;
    private final LazyImage background;
    private final TextElement textItem;
    private final double speed;
    private final SceneLayers group;
    private final Sprite statusSprite;
    private final Sprite progressSprite;

    public ProgressBar(Model model, LazyImage indicatorImage, LazyImage trackImage, LazyImage background, TextElement textItem, double speed) {
        this.model = model;
        this.indicatorImage = indicatorImage;
        this.trackImage = trackImage;
        this.background = background;
        this.textItem = textItem;
        this.speed = 0.015;
        this.group = new SceneLayers();
        this.progressSprite = new Sprite(indicatorImage);
        this.centerProgress();
        this.group.appendLayer(this.progressSprite);
        Sprite leftCap = new Sprite(background);
        leftCap.setPosition(0, 0);
        this.group.appendLayer(leftCap);
        this.statusSprite = new Sprite(background);
        this.statusSprite.setFrame((short)4);
        this.group.appendLayer(this.statusSprite);
        if(messages.isEmpty()) {
            messages.putIntKey(1, "Подготовка запроса");
            messages.putIntKey(2, "Подключение к серверу");
            messages.putIntKey(3, "Отправка запроса");
            messages.putIntKey(4, "Ожидание ответа");
            messages.putIntKey(5, "Получение данных");
        }
    }

    public final void reset() {
        this.centerProgress();
    }

    public final void paint(TextRenderer renderer, Layout layout) {
        short status = this.model.getStatus();
        if(status == 0) {
            return;
        }

        int width = layout.width;
        int height = layout.height;
        this.updateStatusText(status);
        int textWidth = this.textItem.getWidth(renderer, layout);
        int textHeight = this.textItem.getHeight(renderer, layout);
        // The text sits directly above the track, and the track sits on the bottom edge: height
        // 320, track 12 and text 20 put the text at 288 and the track at 308.
        int textY = height - this.trackImage.getHeight() - textHeight;
        this.textItem.paint(renderer, layout, (width - textWidth) / 2, textY);
        int trackY = textY + textHeight;
        int trackEnd = width - this.background.getWidth();
        int trackWidth = this.trackImage.getWidth();

        // The track is tiled between the two caps, and the last piece sits flush with the right
        // cap.
        for(int x = this.background.getWidth(); x < trackEnd - trackWidth; x += trackWidth) {
            renderer.drawImage(this.trackImage, x, trackY);
        }

        renderer.drawImage(this.trackImage, trackEnd - trackWidth, trackY);

        // the indicator moves right and starts over once it reaches the end
        if(this.progressSprite.getX() >= trackEnd - this.indicatorImage.getWidth() / 2) {
            this.centerProgress();
        } else {
            // The step is a share of the screen width: 240 × 0.015 = 3.6, which truncates to 3.
            int step = (int)(width * this.speed + 0.001);
            this.progressSprite.setPosition(this.progressSprite.getX() + step, this.progressSprite.getY());
        }

        // Sprite coordinates are relative to the group, which is drawn at trackY.
        this.statusSprite.setPosition(width - this.background.getWidth(), 0);
        this.group.setViewWindow(0, 0, width, this.trackImage.getHeight() + textHeight);
        renderer.drawSprite(this.group, 0, trackY);
    }

    private void centerProgress() {
        // Centers the indicator on the left cap's right edge: a cap 20 wide and an indicator 10
        // wide give x 15, and y centers it within the cap's height.
        int x = this.background.getWidth() - this.indicatorImage.getWidth() / 2;
        int y = (this.background.getHeight() - this.indicatorImage.getHeight()) / 2;
        this.progressSprite.setPosition(x, y);
    }

    private void updateStatusText(short status) {
        String text = "";
        if(messages.containsIntKey(status)) {
            // A status with no message shows empty text.
            text = (String)messages.getIntKey(status);
        }

        if(status == 5) {
            Version progress = this.model.getProgress();
            // Status 5 appends the counts, for example ": 3/10".
            text = new StringBuffer().append(text).append(": ").append(progress.current).append("/").append(progress.total).toString();
        }

        this.textItem.setText(text);
    }
}
