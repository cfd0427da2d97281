/*
 * Mutable segment given by a start and an end Point; SegmentChain replaces its ends in place while
 * merging neighbours.
 */
package unnamed;

public final class Segment2 {
    private Point start;
    private Point end;

    public Segment2(Point start, Point end) {
        this.start = start;
        this.end = end;
    }

    public final Point getStart() {
        return this.start;
    }

    public final Point getEnd() {
        return this.end;
    }

    public final void setStart(Point start) {
        this.start = start;
    }

    public final void setEnd(Point end) {
        this.end = end;
    }
}
