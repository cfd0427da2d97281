/*
 * Reply row written in silver. A marker word comes before the number for mine and another after it
 * for yours, followed by the type icon and then the nested child fragment, if any.
 */
package unnamed;

public final class ReplyItem extends BaseItem {

	public boolean yours;
	public boolean mine;

	public final void write(StepBuilder builder, GraphicsContext gc, Bounds bounds) {
		builder.addStyle(Colors.silver);

		if (mine) {
			builder.addText("(\u0432\u0430\u0448)");
			builder.addSpace();
		}

		builder.addNumber(value);

		if (yours) {
			builder.addText("(\u0432\u0430\u0448\u0430)");
		}

		builder.addPadding();

		ImageLoader unit = GameUtils.iconForType(typeId);
		builder.addImage(unit);
		builder.addSpace();

		if (child != null) {
			child.write(builder, gc, bounds);
		}
	}

	public final boolean isPlain() {
		return !(mine || yours);
	}

	/**
	 * Rounds 110% of value but always adds at least 1. For example, 100 gives 110, while 3 gives
	 * 3.3, which rounds back to 3 and so becomes 4.
	 */
	public final int growValue() {
		int newValue = GameUtils.roundToInt(1.1D * (double) value);

		if (newValue == this.value) {
			newValue = value + 1;
		}

		return newValue;
	}
}
