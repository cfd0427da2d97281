/*
 * Draws thin vertical and horizontal thumbs in one color, with a thickness of the text height
 * times the ratio.
 */
package unnamed;

public final class ScrollBar {

	private final Color3 painter;
	private final double ratio;

	public ScrollBar(Color3 color, double requestedRatio) {
		painter = color;
		ratio = requestedRatio;
	}

	/**
	 * Draws nothing when the content fits. Otherwise the thumb is visible²/total long and starts
	 * visible*offset/total down. For example, visible 200, total 1000 and offset 300 give a
	 * 40-pixel thumb at y+60.
	 */
	public final void paintVertical(GraphicsContext gc, Bounds metrics, int x, int y, int offset, int visible, int total) {
		if (visible >= total) {
			return;
		}
		gc.setColor(painter);
		gc.fillRect(x, y + visible * offset / total, barWidth(metrics), visible * visible / total);
	}

	public final void paintHorizontal(GraphicsContext gc, Bounds metrics, int x, int y, int offset, int visible, int total) {
		if (visible >= total) {
			return;
		}
		gc.setColor(painter);
		gc.fillRect(x + offset * visible / total, y, visible * visible / total, barWidth(metrics));
	}

	public final int barWidth(Bounds metrics) {
		// A text height of 20 and a ratio of 0.5 give a 10-pixel bar.
		return GameUtils.roundToInt(metrics.textHeight * ratio);
	}
}
