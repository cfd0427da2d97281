package unnamed;

/**
 * Subclasses write their state into a Request.
 */
public abstract class Persistable {
	public abstract void save(Request r);

	// removes the value if present, otherwise adds it
	protected static void toggle(Packet list, int type) {
		int index;
		if ((index = list.indexOf(type)) >= 0) {
			list.removeAt(index);
		} else {
			list.addValue(type);
		}
	}

}
