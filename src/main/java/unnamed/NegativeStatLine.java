/*
 * Writes one harmful aura as the debuff image, then the amount with a minus sign, then one icon
 * for each ModifierIcons flag fully set in aura.flags, then a counted word for aura.turns.
 */
package unnamed;

// Class for harmful aura description.
public final class NegativeStatLine extends Fragment
{
	// Modification to describe.
	private final Aura aura;

	public NegativeStatLine(final Aura aura)
	{
		this.aura = aura;
	}

	public final void write(final StepBuilder builder, final GraphicsContext g,
	                        final Bounds rect)
	{
		builder.addImage(GameUtils.debuff);
		builder.addPadding();

		final ObjectList icons = new ObjectList();
		final int[] flags = ModifierIcons.getFlags();

		for (int idx = 0; idx < flags.length; ++idx)
		{
			final int flag = flags[idx];

			// Each catalog flag is checked on its own, so with both FIRST and SECOND set in
			// aura.flags, both icons follow the amount in catalog order.
			if (GameUtils.hasAllFlags(aura.flags, flag))
				icons.add(ModifierIcons.getIcon(flag));
		}

		final String amount = "-" + aura.amount;
		builder.addText(amount);

		for (int idx = 0; idx < icons.size(); ++idx)
		{
			final ImageLoader icon = (ImageLoader)icons.get(idx);

			builder.addPadding();
			builder.addImage(icon);
		}

		builder.addSpace();

		// Three word forms go to GameUtils.formatCounted together with aura.turns.
		final String turns = GameUtils.formatCounted(aura.turns, "заряд", "заряда",
		                                             "зарядов");

		builder.addText(turns);
	}
}
