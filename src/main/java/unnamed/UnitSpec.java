/*
 * Immutable level, power, defense and flying flag; DEFAULT has level 1, zero power and defense,
 * and flying set.
 */
package unnamed;

public final class UnitSpec {
	public static final UnitSpec DEFAULT = new UnitSpec(1, 0, 0, true);

	public final int level;

	public final int power;

	public final int defense;

	public final boolean flying;

	public UnitSpec(int level2, int stats, int glory, boolean active) {
		this.level = level2;
		this.power = stats; 
		this.defense = glory;  
		this.flying = active;
	}

}
