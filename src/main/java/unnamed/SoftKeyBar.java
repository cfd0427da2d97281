/*
 * paint and computeHeight lay the boxes out from the current labels and bounds, and buttonAt tests
 * against the boxes from the latest layout. buttonAt returns 0 until one of them has run. Buttons
 * are 1, 2 and 3 for the left, centre and right labels and 0 for none, and a label without text
 * never matches.
 */
package unnamed;

/**
 * Soft key bar: three labels laid out along the bottom edge, at the left, in
 * the middle and at the right. Laying out computes the rectangles used for
 * drawing and for touch hit tests; hit areas are taller than the boxes by the
 * scale factor.
 */
public final class SoftKeyBar {
    private final SoftKeyLabel leftLabel;
    private Rect leftBox;
    private final SoftKeyLabel rightLabel;
    private Rect rightBox;
    private final SoftKeyLabel centerLabel;
    private Rect centerBox;
    private final double scale;

    public SoftKeyBar(FrameImages images, Color3 textStyle, double ignored) {
        leftLabel = new SoftKeyLabel(images, textStyle);
        rightLabel = new SoftKeyLabel(images, textStyle);
        centerLabel = new SoftKeyLabel(images, textStyle);
        // The hit-area factor is fixed at 1.4.
        scale = 1.4;
    }

    public final void paint(GraphicsContext drawer, Bounds params) {
        layoutButtons(drawer, params);
        leftLabel.draw(drawer, params, leftBox.x, leftBox.y);
        rightLabel.draw(drawer, params, rightBox.x, rightBox.y);
        centerLabel.draw(drawer, params, centerBox.x, centerBox.y);
    }

    public final void setLabels(SoftKeyTexts labels) {
        leftLabel.setText(labels.leftText);
        rightLabel.setText(labels.rightText);
        centerLabel.setText(labels.centerText);
    }

    /**
     * Action codes 9, 11 and 10 select the left, right and centre button, each only while that
     * label has text.
     */
    public final short buttonForKey(ActionCode key) {
        if (leftLabel.hasText() && key.code == 9) {
            return 1;
        }
        if (rightLabel.hasText() && key.code == 11) {
            return 3;
        }
        if (centerLabel.hasText() && key.code == 10) {
            return 2;
        }
        return 0;
    }

    public final short buttonAt(Pair point) {
        if (leftLabel.hasText() && containsPoint(leftBox, point)) {
            return 1;
        }
        if (rightLabel.hasText() && containsPoint(rightBox, point)) {
            return 3;
        }
        if (centerLabel.hasText() && containsPoint(centerBox, point)) {
            return 2;
        }
        return 0;
    }

    /**
     * Returns the tallest hit area, each box height times scale and rounded. A box 20 high gives
     * 28.
     */
    public final int computeHeight(GraphicsContext drawer, Bounds params) {
        layoutButtons(drawer, params);
        int[] heights = new int[3];
        Rect[] boxes = { leftBox, rightBox, centerBox };
        for (int i = 0; i < boxes.length; i++) {
            heights[i] = GameUtils.roundToInt(boxes[i].height * scale);
        }
        return GameUtils.maxOf(heights);
    }

    /**
     * Every box has its bottom edge at params.height. An empty label gives a zero-sized box there.
     */
    private void layoutButtons(GraphicsContext drawer, Bounds params) {
        int screenWidth = params.width;
        int bottom = params.height;

        int w = leftLabel.measureWidth(drawer, params);
        int h = leftLabel.measureHeight(drawer, params);
        leftBox = new Rect(0, bottom - h, w, h);

        w = rightLabel.measureWidth(drawer, params);
        h = rightLabel.measureHeight(drawer, params);
        // The right label's box is centred across the width, and the centre label's box sits flush
        // right. With width 240 and w 60, x is 90.
        rightBox = new Rect((screenWidth - w) / 2, bottom - h, w, h);

        w = centerLabel.measureWidth(drawer, params);
        h = centerLabel.measureHeight(drawer, params);
        centerBox = new Rect(screenWidth - w, bottom - h, w, h);
    }

    private boolean containsPoint(Rect rect, Pair point) {
        if (rect == null) {
            return false;
        }
        // The hit area grows upward from the box's bottom edge. A box at y 200, 20 high, scales to
        // 28 and accepts y from 192 to 219.
        int scaledHeight = GameUtils.roundToInt(rect.height * scale);
        int y = rect.y - (scaledHeight - rect.height);
        return point.first >= rect.x && point.first < rect.x + rect.width
                && point.second >= y && point.second < y + scaledHeight;
    }
}
