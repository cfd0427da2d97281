/*
 * Holds the barracks level and the gold cost of one hire offer.
 */
package unnamed;

final class UnitTemplate {
	public final int cost;
	public final short level;

	public UnitTemplate(final ArmyHirePage owner, final short level, final int cost) {
		this.level = level;
		this.cost = cost;
	}
}
