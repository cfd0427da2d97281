/*
 * Holds the fixed settings a dialog reads: frame images, the tiled background, three soft-key
 * labels and the fraction of screen width used as text spacing.
 */
package unnamed;

public final class DialogStyle
{
	public final FrameImages font;
	public final ImageLoader background;
	public final String primaryLabel, secondaryLabel, tertiaryLabel;
	public final double spacingRatio;
	
	public DialogStyle (FrameImages font, ImageLoader background, String okLabel, String backLabel, String selectLabel, double spacingRatio)
	{
		this.font = font;
		this.background = background;
		this.primaryLabel = okLabel;
		this.secondaryLabel = backLabel;
		this.tertiaryLabel = selectLabel;
		this.spacingRatio = spacingRatio;
	}
}
