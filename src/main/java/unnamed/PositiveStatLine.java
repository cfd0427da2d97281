/*
 * Writes one beneficial aura as the buff image, then the amount with a plus sign, then one icon
 * for each EffectIcons id fully set in effect.flags, then a counted word for effect.turns.
 */
package unnamed;

// Line describing a beneficial effect.
public final class PositiveStatLine extends Fragment
{
	// The stat modification description.
	private final Aura effect;

	public PositiveStatLine(final Aura effect)
	{
		this.effect = effect;
	}

	public final void write(final StepBuilder builder, final GraphicsContext g,
	                        final Bounds rect)
	{
		builder.addImage(GameUtils.buff);
		builder.addPadding();

		final ObjectList icons = new ObjectList();
		final int[] flags = EffectIcons.getEffectIds();

		for (int idx = 0; idx < flags.length; ++idx)
		{
			final int flag = flags[idx];

			if (GameUtils.hasAllFlags(effect.flags, flag))
				icons.add(EffectIcons.getIcon(flag));
		}

		String s = "+" + effect.amount;

		// Bit 128 marks the amount as a percentage, so amount 15 with that bit set is written as
		// "+15%".
		if (GameUtils.hasAllFlags(effect.flags, 128))
			s += "%";

		builder.addText(s);

		// Each matched icon is preceded by padding, so the icons sit after the amount text and
		// before the turn count.
		for (int idx = 0; idx < icons.size(); ++idx)
		{
			final ImageLoader icon = (ImageLoader)icons.get(idx);

			builder.addPadding();
			builder.addImage(icon);
		}

		builder.addSpace();

		final String turns = GameUtils.formatCounted(effect.turns, "заряд", "заряда",
		                                             "зарядов");

		builder.addText(turns);
	}
}
