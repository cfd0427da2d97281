/*
 * Writes a unit summary line. It starts with the unit name, an optional group title, and
 * info.speed with the level image. Unless the owner has role flag 32, it then adds markers for a
 * valid weapon, an active buffA and an active buffB, and finally an icon for each AbilityCatalog
 * flag found in the unit's combined flags.
 */
package unnamed;

// First summary line text display.
public final class ParamSummaryLine extends Fragment
{
	// The owner player data.
	private final PlayerState owner;

	// Character description to show.
	private final CharacterStats info;

	// Title to use.
	private final String group;

	public ParamSummaryLine(final PlayerState owner, final CharacterStats info,
	                        final String group)
	{
		this.owner = owner;
		this.info = info;
		this.group = group;
	}

	public final void write(final StepBuilder builder, final GraphicsContext g,
	                        final Bounds rect)
	{
		builder.addText(GameUtils.unitName(info));
		builder.addSpace();

		// The group title is skipped when it is empty, when it is "Neutral", or when it equals the
		// owner's nickname.
		if (!group.equals("") &&
		    !group.equals("Neutral") &&
		    !group.equals(owner.nickname))
		{
			builder.addText(group);
			builder.addSpace();
		}

		builder.addNumber(info.speed);
		builder.addImage(GameUtils.level);

		// With role flag 32 the line stops here, after name, group and level.
		if (owner.hasRoleFlag(32))
			return;

		if ((info.weapon != null) && info.weapon.isValid())
		{
			builder.addSpace();
			builder.addImage(GameUtils.scroll);
		}

		if ((info.buffA != null) && info.buffA.isActive())
		{
			builder.addSpace();
			builder.addImage(GameUtils.buff);
		}

		if ((info.buffB != null) && info.buffB.isActive())
		{
			builder.addSpace();
			builder.addImage(GameUtils.debuff);
		}

		final int flags = GameUtils.combinedFlags(info);
		final ObjectList icons = new ObjectList();

		// Zero combined flags skips the catalog scan, so icons stays empty and the empty check
		// below returns.
		if (flags != 0)
		{
			final int[] allFlags = AbilityCatalog.getAbilityFlags();

			for (int idx = 0; idx < allFlags.length; ++idx)
			{
				final int flag = allFlags[idx];

				if (GameUtils.hasAllFlags(flags, flag))
					icons.add(AbilityCatalog.getAbility(flag));
			}
		}

		if (icons.isEmpty())
			return;

		// The " - " separator is written only when at least one ability icon follows; every icon,
		// the last included, is followed by padding.
		builder.addSpace();
		builder.addText("-");
		builder.addSpace();

		for (int idx = 0; idx < icons.size(); ++idx)
		{
			final ImageLoader img = (ImageLoader)icons.get(idx);

			builder.addImage(img);
			builder.addPadding();
		}
	}
}
