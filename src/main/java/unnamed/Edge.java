/*
 * A mutable pair of grid points marking the two ends of a segment; the constructor builds its own
 * GridPoint instances and the setters copy coordinates into them, so references returned by the
 * getters follow later changes.
 */
package unnamed;

public final class Edge {
	public Edge(final GridPoint from, final GridPoint to) {
		this.from = new GridPoint(from);
		this.to = new GridPoint(to);
	}

	public final GridPoint getFrom() {
		return this.from;
	}

	public final GridPoint getTo() {
		return this.to;
	}

	public final void setFrom(final GridPoint from) {
		this.from.x = from.x;
		this.from.y = from.y;
	}

	public final void setTo(final GridPoint to) {
		this.to.x = to.x;
		this.to.y = to.y;
	}

	private final GridPoint from;
	private final GridPoint to;
}
