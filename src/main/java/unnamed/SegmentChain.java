/*
 * Keeps a list of Segment2 spans on a grid and joins each new point with stored spans that touch
 * it end to end along a row or a column. mergePoint starts from a single-point segment and absorbs
 * one matching neighbour at a time, moving its start or end, until a full scan finds none, then
 * stores the result. Horizontal joins need equal start and end rows, vertical joins equal start
 * and end columns.
 */
package unnamed;

public final class SegmentChain {
    private final ObjectList segments = new ObjectList();

    public final void add(Segment2 segment) {
        this.segments.add(segment);
    }

    // Grows a one-point segment by absorbing adjacent stored segments until none is left to join.
    public final void mergePoint(Point point) {
        // Set true on each absorb so the scan restarts; the loop ends after a pass with no match.
        boolean merged = true;

        Segment2 current = new Segment2(point, point);
        while (merged) {
            merged = false;
            for (int i = 0; i < this.segments.size(); ++i) {
                Segment2 other = (Segment2) this.segments.get(i);
                // Stored span ends one column left of current and covers the same rows, so
                // current's start moves to its start. Example: with (0,0)-(0,0) stored, merging
                // (1,0) gives (0,0)-(1,0).
                if (other.getEnd().x + 1 == current.getStart().x && other.getStart().y == current.getStart().y && other.getEnd().y == current.getEnd().y) {
                    current.setStart(other.getStart());
                    // Removing shifts later indices, so the loop breaks and the next while pass
                    // rescans from index 0.
                    this.segments.removeAt(i);
                    merged = true;
                    break;
                }

                // Stored span ends one row above current's start with matching columns: current
                // extends upward.
                if (other.getStart().x == current.getStart().x && other.getEnd().y + 1 == current.getStart().y && other.getEnd().x == current.getEnd().x) {
                    current.setStart(other.getStart());
                    this.segments.removeAt(i);
                    merged = true;
                    break;
                }

                // Stored span starts one column right of current's end over the same rows:
                // current's end moves to its end.
                if (other.getStart().x - 1 == current.getEnd().x && other.getStart().y == current.getStart().y && other.getEnd().y == current.getEnd().y) {
                    current.setEnd(other.getEnd());
                    this.segments.removeAt(i);
                    merged = true;
                    break;
                }

                // Stored span starts one row below current's end with matching columns: current
                // extends downward.
                if (other.getStart().x == current.getStart().x && other.getStart().y - 1 == current.getEnd().y && other.getEnd().x == current.getEnd().x) {
                    current.setEnd(other.getEnd());
                    this.segments.removeAt(i);
                    merged = true;
                    break;
                }
            }
        }

        // The merged span replaces every span it absorbed, so size drops by the absorbed count
        // minus one.
        this.segments.add(current);
    }

    public final boolean isEmpty() {
        return this.segments.isEmpty();
    }

    public final int size() {
        return this.segments.size();
    }

    public final Segment2 get(int index) {
        return (Segment2) this.segments.get(index);
    }
}
