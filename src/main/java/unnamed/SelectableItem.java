package unnamed;

// Class for a selectable option text line.
public final class SelectableItem extends Fragment
{
	// Selectable option identification.
	public final int id;

	// Text associated with the selectable option.
	public final String label;

	// Option level.
	public int level;

	// Option count.
	public int count = 0;

	// Option details.
	public String[] options;

	// Displayed description.
	public WrappedText text;

	public SelectableItem(final int id, final int level, final String label)
	{
		options = new String[] {};
		this.id = id;
		this.level = level;
		this.label = label;
		text = new WrappedText("");
	}

	public final void write(final StepBuilder builder, final GraphicsContext g,
	                        final Bounds rect)
	{
		// Level n shows achievement image n-1, so the level must not exceed the image count; zero
		// or below leaves a gap as wide as the first image so labels stay aligned.
		if (level > 0)
			builder.addImage(GameUtils.achievImages[level - 1]);
		else
			builder.addGap(GameUtils.achievImages[0].getWidth());

		builder.addSpace();
		builder.addText(label);
	}
}
