/*
 * A singleton, created on the first getInstance call, that maps integer ids to StringPair entries;
 * id 11 is answered by a fixed neutral pair kept outside the map.
 */
package unnamed;

public final class FactionRegistry {
	private FactionRegistry() {
		units = new Captions();
	}

	public static FactionRegistry getInstance() {
		if (instance == null) {
			instance = new FactionRegistry();
			neutralUnit = new StringPair("Neutral", "");
		}
		
		return instance;
	}

	public final void register(final int id, final StringPair info) {
		this.units.put(id, info);
	}
	
	public final StringPair get(final int id) {
		// Id 11 bypasses the map, so it still resolves after clear and register cannot replace it.
		if (id == 11)
			return neutralUnit;
		else
			return (StringPair) this.units.get(id);
	}
	
	public final boolean has(final int id) {
		if (id == 11)
			return true;
		else
			return this.units.containsKey(id);
	}

	public final void clear() {
		this.units.clear();
	}
	
	private final Captions units;
		
	private static FactionRegistry instance;
	
	private static StringPair neutralUnit;
}
