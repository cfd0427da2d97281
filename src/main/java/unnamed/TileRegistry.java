/*
 * A singleton, created on the first getInstance call, storing Terrain objects in two levels: one
 * map per layer id, holding entries keyed by the location's string form. Layer maps are created on
 * the first put and remain, even when emptied, until removeLayer or clearAll; points with equal
 * string forms share one entry.
 */
package unnamed;

public final class TileRegistry {
	private TileRegistry() {
		this.tiles = new Captions();
	}
	
	public static TileRegistry getInstance() {
		if (instance == null)
			instance = new TileRegistry();
		
		return instance;
	}
	
	public final void put(final int layer, final GridPoint location, final Terrain terrain) {
		if (!this.tiles.containsKey(layer)) {
			final Captions container = new Captions();
			this.tiles.put(layer, container);
		}
		
		final Captions container = (Captions) this.tiles.get(layer);
		container.put(location.toString(), terrain);
	}
	
	public final boolean contains(final int layer, final GridPoint location) {
		boolean result = false;
		
		if (this.tiles.containsKey(layer)) {
			final Captions container = (Captions) this.tiles.get(layer);
			result = container.containsKey(location.toString());
		}
		
		return result;
	}

	public final Terrain get(final int layer, final GridPoint location) {
		// Requires the layer to exist, checked beforehand with contains, because the layer map is
		// used without a presence test.
		final Captions container = (Captions) this.tiles.get(layer);
		
		return (Terrain) container.get(location.toString());
	}

	public final void remove(final int layer, final GridPoint location) {
		if (this.tiles.containsKey(layer)) {
			final Captions container = (Captions) this.tiles.get(layer);
			container.remove(location.toString());
		}
	}
	
	public final void removeLayer(final int layer) {
		this.tiles.remove(layer);
	}

	public final void clearAll() {
		this.tiles.clear();
	}
	
	private final Captions tiles;
	
	private static TileRegistry instance;
}
