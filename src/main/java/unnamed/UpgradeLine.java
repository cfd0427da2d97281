/*
 * Writes an item icon and a count, shown as current/total when total is positive and as a plain
 * number otherwise. When enabled, it adds a bonus percent rounded to two decimals and the level
 * image inside brackets.
 */
package unnamed;

// Class for one upgrade line.
public final class UpgradeLine extends Fragment
{
	private final ImageLoader item;
	private final int current;
	private final int total;
	private final double percent;
	private final boolean showPercent;

	public UpgradeLine(final ImageLoader item, final int current, final int total,
	                   final double percent, final boolean showPercent)
	{
		this.item = item;
		this.current = current;
		this.total = total;
		this.percent = percent;
		this.showPercent = showPercent;
	}

	public final void write(final StepBuilder builder, final GraphicsContext g,
	                        final Bounds rect)
	{
		builder.addImage(item);
		builder.addPadding();

		if (total > 0)
			builder.addText(current + "/" + total);
		else
			builder.addNumber(current);

		// Nothing more is written when showPercent is false or when percent is exactly zero.
		if (!showPercent || (percent == 0.0))
			return;

		builder.addSpace();

		// Rounding to hundredths: 0.1234 becomes 12.34, rounds to 12, then divides to 0.12, shown
		// as "(+0.12".
		double adjusted = percent * 100.0;
		adjusted = GameUtils.roundToInt(adjusted);
		adjusted /= 100.0;

		builder.addText("(+" + adjusted);
		builder.addSpace();
		builder.addText("за");
		builder.addPadding();
		builder.addImage(GameUtils.level);
		builder.addText(")");
	}
}
