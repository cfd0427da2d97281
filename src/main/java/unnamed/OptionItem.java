package unnamed;

// Class for option selection text line.
public final class OptionItem extends Fragment
{
	// Option count.
	public int count;

	// Option display text.
	public String label;

	// Option description.
	public WrappedText text;

	// Option icon.
	public ImageLoader icon;

	public final void write(final StepBuilder builder, final GraphicsContext g,
	                        final Bounds rect)
	{
		// The icon must be set before write or measure is called, since measure reads its height.
		builder.addImageRaw(icon);
		builder.addSpace();
		builder.addText(label);
	}

	public final int measure(final GraphicsContext g, final Bounds rect)
	{
		// Ensure that the line is tall enough to contain the icon.
		final double vert = 1.2;
		// The height is 1.2 times the icon height, rounded, but never less than the given bounds
		// height.
		int height = GameUtils.roundToInt(vert * icon.getHeight());

		if (rect.lineHeight > height)
			height = rect.lineHeight;

		return height;
	}
}
