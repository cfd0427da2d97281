package unnamed;

// Line containing an icon chosen by a count.
public final class IconLine extends Fragment
{
	// The icon to use.
	private final ImageLoader icon;

	// The count value.
	private final int count;

	public IconLine(final int count)
	{
		this.count = count;
		// The icon is chosen once from the count, at construction.
		icon = GameUtils.giftIcon(count);
	}

	public final void write(final StepBuilder builder, final GraphicsContext g,
	                        final Bounds rect)
	{
		builder.addImageRaw(icon);
		builder.addSpace();
		builder.addNumber(5);
		builder.addImage(GameUtils.coin);
	}

	public final int measure(final GraphicsContext g, final Bounds rect)
	{
		// Ensure that the line is tall enough to contain the icon.
		final double vert = 1.2;
		// The height is 1.2 times the icon height, rounded, but never less than the given bounds:
		// a 20-pixel icon needs 24.
		int height = GameUtils.roundToInt(vert * icon.getHeight());

		if (rect.lineHeight > height)
			height = rect.lineHeight;

		return height;
	}

	// Returns the count value.
	public final int getCount() { return count; }
}
