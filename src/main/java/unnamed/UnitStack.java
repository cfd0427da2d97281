/*
 * Inventory row drawing the count, unit name looked up by type, and level, followed by the level
 * icon.
 */
package unnamed;

public final class UnitStack extends Fragment {
	public UnitStack(final int materialId, final int level, final int amount) {
		this.type = materialId;
		this.level = level;
		this.count = amount;
	}
	
	public final void write(final StepBuilder builder, final GraphicsContext g, final Bounds bounds) {
		final String unitName = UnitTypes.getUnitStats(this.type).name;
		// Count 3 and level 2 give "3 x <name> 2".
		final String text = new StringBuffer().append(this.count).append(" x ").append(unitName).append(" ").append(this.level).toString();
		builder.addText(text);
		builder.addImageRaw(GameUtils.level);
	}

	public int count;
	public int level;
	public final int type;
}
