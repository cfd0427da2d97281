package unnamed;

// Summary line showing a current and a maximum value.
public final class StatLine extends Fragment
{
	// The character description to show.
	private final CharacterStats info;

	// Combat information for display.
	private final UnitStats detail;

	public StatLine(final CharacterStats info, final UnitStats detail)
	{
		this.info = info;
		this.detail = detail;
	}

	public final void write(final StepBuilder builder, final GraphicsContext g,
	                        final Bounds rect)
	{
		builder.addImage(GameUtils.mana);
		builder.addPadding();

		// The pair shown is info.gold over detail.range, written as "12/40" after the mana icon.
		final int gold = info.gold;
		final int mana = detail.range;
		final String text = gold + "/" + mana;

		builder.addText(text);
	}
}
