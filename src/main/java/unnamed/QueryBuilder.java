/*
 * Collects key=value pairs in insertion order and joins them with "&" in build, starting with a
 * pair of "a" and the name. Numbers, flags, lists, arrays and positions are turned into text
 * first. Only putEncoded passes its value through GameUtils.encodeText.
 */
package unnamed;

public final class QueryBuilder {
    private final ObjectList params;
    private final String name;

    public QueryBuilder(String name) {
        ObjectList list = new ObjectList();
        this.params = list;
        this.name = name;
        this.addPair("a", name);
    }

    public final void put(String key, String value) {
        this.addPair(key, value);
    }

    public final void put(String key, int value) {
        StringBuffer buffer = new StringBuffer();
        String text = buffer.append(value).toString();
        this.addPair(key, text);
    }

    public final void put(String key, boolean flag) {
        // Flags are written as "1" or "0".
        String text = flag?"1":"0";
        this.addPair(key, text);
    }

    public final void put(String key, ObjectList items) {
        String text = items.join(",");
        this.addPair(key, text);
    }

    public final void put(String key, int[] values) {
        String text = GameUtils.joinInts(",", values);
        this.addPair(key, text);
    }

    public final void put(String key, Object[] items) {
        String text = GameUtils.joinObjects(",", items);
        this.addPair(key, text);
    }

    public final String getName() {
        return this.name;
    }

    public final String build() {
        // Can be called repeatedly, and duplicate keys stay as separate pairs.
        return this.params.join("&");
    }

    public final void putEncoded(String key, String value) {
        String text = GameUtils.encodeText(value);
        this.addPair(key, text);
    }

    public final void put(String key, Position position) {
        // A single position becomes a one-element array, giving "x,y".
        Position[] positions = new Position[]{position};
        this.put(key, positions);
    }

    public final void put(String key, Position[] positions) {
        // coordinates are written as x,y pairs
        int[] buffer = new int[positions.length << 1];

        for(int index = 0; index < positions.length; index++) {
            // Positions (1,2) and (3,4) fill the buffer as 1,2,3,4, which is joined to "1,2,3,4".
            buffer[index << 1] = positions[index].x;
            buffer[(index << 1) + 1] = positions[index].y;
        }

        this.put(key, buffer);
    }

    private void addPair(String key, String value) {
        StringBuffer buffer = new StringBuffer();
        String pair = buffer.append(key).append("=").append(value).toString();
        this.params.add((Object)pair);
    }
}
