package unnamed;

// Line text of resurrection cost information.
public final class ResurrectionLine extends Fragment
{
	// The character to be resurrected.
	private final CharacterStats info;

	// Prerequisite requirement state.
	private final Point state;

	public ResurrectionLine(final CharacterStats info, final Point state)
	{
		this.info = info;
		this.state = state;
	}

	public final void write(final StepBuilder builder, final GraphicsContext g,
	                        final Bounds rect)
	{
		// A negative state.x replaces the cost with a single requirement property and nothing
		// else.
		if (state.x < 0)
		{
			builder.addProperty("Необходимо", "Продлить аренду");
			return;
		}

		builder.addText("Воскрешение");
		builder.addSpace();

		// The cost shown is maxHpOf(info), followed by a crystal icon.
		final int needed = GameUtils.maxHpOf(info);

		builder.addNumber(needed);
		builder.addImage(GameUtils.crystal);
	}
}
