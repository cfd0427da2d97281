/*
 * Bundles a move's steps with its start and end points. Steps are held as an Item array, either
 * wrapping a single item or copied from a Packet with each element cast to Item; only the
 * single-item form keeps a path.
 */
package unnamed;

public final class MoveOrder {
	public MoveOrder(final Item steps, final GridPoint from, final GridPoint to, final Packet path) {
		this.steps = new Item[1];
		this.steps[0] = steps;
		this.from = from;
		this.to = to;
		this.path = path;
	}

	public MoveOrder(final Packet steps, final GridPoint from, final GridPoint to, final Packet path) {
		this.steps = new Item[steps.size()];

		for (int i = 0; i < this.steps.length; ++i)
			this.steps[i] = (Item) steps.get(i);
		
		this.from = from;
		this.to = to;
		this.path = null;
	}

	public final Item[] steps;
	public final GridPoint from;
	public final GridPoint to;
	public final Packet path;
}
