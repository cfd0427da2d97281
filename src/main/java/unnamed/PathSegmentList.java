/*
 * Collects grid segments as Edge objects and can grow them cell by cell, merging a newly added
 * cell with neighbouring segments into one longer edge. save flattens the list into from/to point
 * pairs under one key.
 */
package unnamed;

public final class PathSegmentList {
	public final void add(final Edge edge) {
		this.segments.add(edge);
	}
	
	/**
	 * Starts from a zero-length edge at the location. Example: with (2,5)-(3,5) stored, adding
	 * (4,5) matches the first test because 3+1 is 4 on the same row, so the stored segment is
	 * removed and (2,5)-(4,5) is added.
	 */
	public final void addAndMerge(final GridPoint location) {
		boolean changed = true;
		final Edge edge = new Edge(location, location);
		
		// Keep absorbing adjacent segments into the new one until none is left to join
		while (changed) {
			changed = false;
			
			for (int i = 0; i < this.segments.size(); ++i) {
				final Edge other = (Edge) this.segments.get(i);
				
				if (other.getTo().x + 1 == edge.getFrom().x && other.getFrom().y == edge.getFrom().y && other.getTo().y == edge.getTo().y) {
					edge.setFrom(other.getFrom());
					this.segments.remove(i);
					changed = true;
					// The scan restarts after each removal, because indices have shifted and the
					// grown edge may now touch segments that were already passed.
					break;
				} else if (other.getFrom().x == edge.getFrom().x && other.getTo().y + 1 == edge.getFrom().y && other.getTo().x == edge.getTo().x) {
					edge.setFrom(other.getFrom());
					this.segments.remove(i);
					changed = true;
					break;
				} else if (other.getFrom().x - 1 == edge.getTo().x && other.getFrom().y == edge.getFrom().y && other.getTo().y == edge.getTo().y) {
					edge.setTo(other.getTo());
					this.segments.remove(i);
					changed = true;
					break;
				} else if (other.getFrom().x == edge.getFrom().x && other.getFrom().y - 1 == edge.getTo().y && other.getTo().x == edge.getTo().x) {
					edge.setTo(other.getTo());
					this.segments.remove(i);
					changed = true;
					break;
				}
			}
		}
		
		this.segments.add(edge);
	}
	
	public final boolean isEmpty() {
		return this.segments.isEmpty();
	}
	
	public final int size() {
		return this.segments.size();
	}
	
	public final Edge get(final int i) {
		return (Edge) this.segments.get(i);
	}
	
	public final void save(final Request packet) {
		// Nothing is written for an empty list, so the key is then absent from the request.
		if (this.segments.isEmpty()) return;
		
		final GridPoint[] data = new GridPoint[this.segments.size() << 1];
		
		for (int i = 0; i < this.segments.size(); ++i) {
			final Edge edge = (Edge) this.segments.get(i);
			
			data[i << 1] = edge.getFrom();
			data[(i << 1) + 1] = edge.getTo();
		}
		
		packet.put("m", data);
	}
	
	private final Packet segments = new Packet();
}
