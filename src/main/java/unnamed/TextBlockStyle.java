/*
 * Holds the fixed settings a text block reads: frame images, a cap on stored lines, per-row line
 * limits for wrapped cells, the margin ratio that widens the wrap width, text colors, and the
 * selection and default icons.
 */
package unnamed;

public final class TextBlockStyle
{
	public final FrameImages font;
	public final int maxLines, defaultLinesPerRow, maxLinesPerRow;
	public final double marginRatio;
	public final Color3 textPaint, selectedPaint;
	public final ImageLoader selectionIcon, defaultIcon;
	
	public TextBlockStyle (FrameImages font, int maxLines, int maxLinesPerRow, int defaultLinesPerRow, int lineGap, double marginRatio, Color3 textPaint, Color3 selectedPaint, ImageLoader selectionIcon, ImageLoader defaultIcon)
	{
		this.font = font;
		this.maxLines = maxLines;
		this.defaultLinesPerRow = defaultLinesPerRow;
		this.maxLinesPerRow = maxLinesPerRow;
		this.marginRatio = marginRatio;
		this.textPaint = textPaint;
		this.selectedPaint = selectedPaint;
		this.selectionIcon = selectionIcon;
		this.defaultIcon = defaultIcon;
	}
}
