package unnamed;

// Class for a contents info line.
public final class ContentsLine extends Fragment
{
	// Amount shown as the contents.
	private final int contents;

	public ContentsLine(final int g)
	{
		contents = g;
	}

	public final void write(final StepBuilder builder, final GraphicsContext g,
	                        final Bounds rect)
	{
		// Shows the header, the amount and a gold icon, so 250 appears as "Содержание 250"
		// followed by the icon.
		final String header = "Содержание";
		builder.addText(header);
		builder.addSpace();
		builder.addNumber(contents);
		builder.addImage(GameUtils.gold);
	}
}
