/*
 * Holds two integer lists, left and right, each in its own Packet, and writes both to a Request
 * under two keys when saved. Callers replace a list wholesale with the set methods, change single
 * values through the push methods, or query counts and membership. clear empties both lists but
 * keeps the same Packet objects.
 */
package unnamed;

public final class DualIntList extends Persistable {
	public DualIntList() {
		this.left = new Packet();
		this.right = new Packet();
	}
	
	/**
	 * Stores the given packets by reference, so edits made through this object show up in the
	 * caller's packets and the reverse.
	 */
	public DualIntList(final Packet left, final Packet right) {
		this.left = left;
		this.right = right;
	}
	
	public final void setLeft(final int l) {
		this.left.setSize(0);
		this.left.addInt(l);
	}
	
	public final void setLeft(final int[] indices) {
		// Truncating to size 0 first makes the array replace any earlier contents; an empty array
		// leaves the list empty.
		this.left.setSize(0);
		
		for (int i = 0; i < indices.length; ++i)
			this.left.addInt(indices[i]);
	}
	
	public final void setRight(final int l) {
		this.right.setSize(0);
		this.right.addInt(l);
	}
	
	public final void setRight(final int[] offset) {
		this.right.setSize(0);
		
		for (int i = 0; i < offset.length; ++i)
			this.right.addInt(offset[i]);
	}
	
	public final void pushLeft(final int l) {
		toggle(this.left, l);
	}
	
	public final void pushRight(final int l) {
		toggle(this.right, l);
	}
	
	public final int leftCount() {
		return this.left.size();
	}
	
	public final int rightCount() {
		return this.right.size();
	}
	
	public final boolean containsLeft(final int l) {
		return this.left.indexOf(l) >= 0;
	}
	
	public final boolean containsRight(final int l) {
		return this.right.indexOf(l) >= 0;
	}
	
	public final boolean hasLeft() {
		return !this.left.isEmpty();
	}
	
	public final boolean hasRight() {
		return !this.right.isEmpty();
	}
	
	public final void clear() {
		this.left.setSize(0);
		this.right.setSize(0);
	}
	
	public final void save(final Request packet) {
		packet.put("lefi", this.left);
		packet.put("plfi", this.right);
	}

	private final Packet left;
	private final Packet right;
}
