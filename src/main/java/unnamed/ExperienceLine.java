/*
 * Writes an experience line: a header word, a space, then one "current/needed" text built from the
 * character's stats.
 */
package unnamed;

// Experience line text section.
public final class ExperienceLine extends Fragment
{
	// Character details to show.
	private final CharacterStats info;

	public ExperienceLine(final CharacterStats info)
	{
		this.info = info;
	}

	public final void write(final StepBuilder builder, final GraphicsContext g,
	                        final Bounds rect)
	{
		final String header = "Опыт";
		builder.addText(header);
		builder.addSpace();

		// info.speed is treated as the current level, so speed 4 asks GameUtils.expForLevel for
		// level 5, and info.health is shown before the slash.
		final int next = info.speed + 1;
		int needed = GameUtils.expForLevel(next);
		String s = info.health + "/" + needed;

		builder.addText(s);
	}
}
