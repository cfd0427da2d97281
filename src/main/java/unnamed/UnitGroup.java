/*
 * Holds a list of unit type values plus two damage fields; save writes the summed amounts of all
 * entries together with mipDamage and midDamage into the request.
 */
package unnamed;

public final class UnitGroup extends Persistable {

	private final Packet units;

	public int midDamage = 0;

	public int mipDamage = 0;

	public UnitGroup() {
		this.units = new Packet();
	}

	public UnitGroup(Packet units, int sword, int pike) {
		this.units = units;
	}
	
	public final boolean containsUnit(int unitType) {
		return this.units.indexOf(unitType) >= 0;
	}

	// true when the group holds at least one unit
	public final boolean isEmpty() {
		return !this.units.isEmpty();
	}

	public final void removeUnit(int unitType) {
		Persistable.toggle(this.units, unitType);
	}

	@Override
	public final void save(Request request) {
		int total = 0;
		for (var idx = 0; idx < this.units.size(); idx++) {
			total += this.units.amountAt(idx);
		}
		request.put("abfi", total);
		request.put("mipfi", this.mipDamage);
		request.put("midfi", this.midDamage);
	}

}
