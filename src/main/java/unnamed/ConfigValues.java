/*
 * Holds eleven integer settings and converts them to and from one string joined by the separator
 * given at construction; serialize and parse use the same field order, so positions must stay in
 * step.
 */
package unnamed;

public final class ConfigValues {
    public int first = 100;
    public int second = 100;
    public int third = 30;
    public int fourth = 300;
    public int fifth = 20;
    public int sixth = 20;
    public int seventh = 40;
    public int eighth = 10;
    public int ninth = 10;
    public int tenth = 17;
    public int eleventh = 3;
    private final String separator;

    public ConfigValues(String separator) {
        this.separator = separator;
    }

    public String serialize() {
        int[] values = {first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, tenth, eleventh};
        return GameUtils.joinInts(separator, values);
    }

    /**
     * Blank input leaves every field unchanged; otherwise each position is read in turn, and a
     * missing entry keeps the field's current value, which is also passed to parseIntOr as its
     * fallback. Example: "5,6" with a comma separator sets first to 5 and second to 6.
     */
    public void parse(String data) {
        if (GameUtils.isBlank(data)) return;
        String[] parts = GameUtils.splitString(data, separator);
        first = readValue(parts, 0, first);
        second = readValue(parts, 1, second);
        third = readValue(parts, 2, third);
        fourth = readValue(parts, 3, fourth);
        fifth = readValue(parts, 4, fifth);
        sixth = readValue(parts, 5, sixth);
        seventh = readValue(parts, 6, seventh);
        eighth = readValue(parts, 7, eighth);
        ninth = readValue(parts, 8, ninth);
        tenth = readValue(parts, 9, tenth);
        eleventh = readValue(parts, 10, eleventh);
    }

    private static int readValue(String[] parts, int index, int fallback) {
        if (index < parts.length) {
            return GameUtils.parseIntOr(parts[index], fallback);
        }
        return fallback;
    }
}
