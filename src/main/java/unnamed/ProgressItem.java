/*
 * List row for a building entry. It writes the name looked up by kind, the current number with a
 * level icon, and then drawValue's kind-specific text. The owner's counters are read each time the
 * row is written, so the row shows their current values.
 */
package unnamed;

public final class ProgressItem extends Fragment {

	public final int kind;
	public int current;
	public int percent;
	public int percentAlt;
	public int count;
	public int goal;
	public final String label;
	private final PlayerState owner;

	public ProgressItem(PlayerState owner, int kind, int current, int percent, int percentAlt, int count, int goal) {
		this.owner = owner;
		this.kind = kind;
		this.current = current;
		this.percent = percent;
		this.percentAlt = percentAlt;
		this.count = count;
		this.goal = goal;

		// kind indexes GameTables.buildingNames, so it must be a valid index or construction
		// throws.
		label = GameTables.buildingNames[kind];
	}

	public final void write(StepBuilder builder, GraphicsContext drawContext, Bounds boundsHint) {
		builder.addText(this.label);
		builder.addSpace();
		builder.addNumber(this.current);
		builder.addImage(GameUtils.level);
		builder.addSpace();
		drawValue(builder, false);
	}

	public final String getName() {
		return this.label;
	}

	/**
	 * hasAlt picks percentAlt instead of percent as the shown value. Kinds 0 to 5 each write their
	 * own form, and any other kind writes nothing after the spaces from write.
	 */
	public final void drawValue(StepBuilder builder, boolean hasAlt) {
		int displayValue = hasAlt ? this.percentAlt : this.percent;
		if (this.kind == 0) {

			builder.addText(new StringBuffer().append(displayValue).append("%").toString());
			builder.addImage(GameUtils.resist);

		} else if (this.kind == 1) {

			// Shows the owner's reserve over the value: reserve 40 and value 100 give "40/100".
			builder.addText(
					new StringBuffer().append(this.owner.reserve).append("/").append(displayValue).toString());
			builder.addSpace();
			builder.addText("\u044e\u043d\u0438\u0442\u043e\u0432");

		} else if (this.kind == 2) {

			builder.addNumber(displayValue);
			builder.addImage(GameUtils.gold);

		} else if (this.kind == 3) {

			builder.addText(
					new StringBuffer().append(this.owner.wood).append("/").append(displayValue).toString());
			builder.addImage(GameUtils.mana);

		} else if (this.kind == 4) {

			builder.addText("\u0432\u0435\u0449\u0438");
			builder.addSpace();
			// Kind 4 shows levelThreshold of the value, not the value itself, and adds the level
			// icon through addImageRaw.
			builder.addNumber(GameUtils.levelThreshold(displayValue));

			ImageLoader levelIcon = GameUtils.level;
			builder.addImageRaw(levelIcon);

		} else if (this.kind == 5) {

			builder.addText("\u0443\u043b\u0443\u0447\u0448.");
			builder.addSpace();
			builder.addNumber(displayValue);
			builder.addImage(GameUtils.level);
		}
	}
}
