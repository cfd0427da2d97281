/*
 * Keeps a list of grid segments, each running from a first to a second cell along one row or
 * column. addPoint turns a cell into a one-cell segment and keeps absorbing stored segments that
 * touch its ends on the same line, removing each one it absorbs. addSegment stores a segment
 * without merging. save writes every segment's endpoint pair under one key.
 */
package unnamed;

/**
 * Набор отрезков на клеточной сетке. Новые клетки сращиваются с соседними
 * отрезками по горизонтали или вертикали. Набор можно сохранить.
 */
public final class WallSegments {

    private final ObjectList segments = new ObjectList();

    /**
     * Добавить уже готовый сегмент.
     */
    public final void addSegment(Segment2 seg) {
        this.segments.add(seg);
    }

    /**
     * Добавить одну клетку как новый сегмент и сразу же пытаемся «сшить» его с
     * соседями. Срастание работает итеративно: после каждого объединения поиск
     * начинается заново, пока объединять больше нечего.
     */
    public final void addPoint(Position p) {
        // The scan restarts after each merge, because the removal shifts indices and the grown
        // segment may now touch another one.
        boolean changed = true;
        Segment2 seg = new Segment2(p, p);
        while (changed) {
            changed = false;
            for (int idx = 0; idx < this.segments.size(); idx++) {
                Segment2 other = (Segment2) this.segments.getAt(idx);
                // Left neighbour on the same row, e.g. stored (2,5)-(3,5) and new cell (4,5) merge
                // into (2,5)-(4,5).
                if (other.getSecond().x + 1 == seg.getFirst().x && other.getFirst().y == seg.getFirst().y && other.getSecond().y == seg.getSecond().y) {
                    seg.setFirst(other.getFirst());
                    this.segments.removeAt(idx);
                    changed = true;
                    break;
                } else if (other.getFirst().x == seg.getFirst().x && other.getSecond().y + 1 == seg.getFirst().y && other.getSecond().x == seg.getSecond().x) {
                    seg.setFirst(other.getFirst());
                    this.segments.removeAt(idx);
                    changed = true;
                    break;
                } else if (other.getFirst().x - 1 == seg.getSecond().x && other.getFirst().y == seg.getFirst().y && other.getSecond().y == seg.getSecond().y) {
                    seg.setSecond(other.getSecond());
                    this.segments.removeAt(idx);
                    changed = true;
                    break;
                } else if (other.getFirst().x == seg.getFirst().x && other.getFirst().y - 1 == seg.getSecond().y && other.getSecond().x == seg.getSecond().x) {
                    seg.setSecond(other.getSecond());
                    this.segments.removeAt(idx);
                    changed = true;
                    break;
                }
            }
        }
        // The merged segment is appended, so segment indices follow insertion and merge order
        // rather than grid position.
        this.segments.add(seg);
    }

    public final boolean isEmpty() {
        return this.segments.isEmpty();
    }

    public final int size() {
        return this.segments.size();
    }

    /**
     * Indices shift whenever addPoint removes absorbed segments, so an index is only valid until
     * the next addPoint.
     */
    public final Segment2 getSegment(int index) {
        return (Segment2) this.segments.getAt(index);
    }

    public final void save(QueryBuilder builder){
        // An empty set writes nothing, so the key is absent rather than holding an empty array.
        if (this.segments.isEmpty()){
            return;
        }
        // Endpoints are stored in pairs, with segment i at indices 2i and 2i+1; e.g. three
        // segments fill a six-element array.
        Position[] values = new Position[this.segments.size() << 1];
        for (int i = 0; i < this.segments.size(); i++) {
            Segment2 seg = (Segment2) this.segments.getAt(i);
            values[i << 1] = seg.getFirst();
            values[(i << 1) + 1] = seg.getSecond();
        }
        builder.put("m", values);
    }

}
