/*
 * Shows a label, a count and the icon for its kind; setValue converts a raw amount into the count.
 */
package unnamed;

public final class CounterItem extends Fragment {
    public final short kind;
    private int count = 0;
    private final String label;

    public CounterItem(short kind, String label) {
        this.kind = kind;
        this.label = label;
    }

    public void write(StepBuilder builder, GraphicsContext g, Bounds bounds) {
        builder.addText(label);
        builder.addSpace();
        builder.addNumber(count);
        builder.addImage(GameUtils.iconForType(kind));
    }

    /**
     * Kind 1 takes amount as is, kinds 2 and 3 divide it by 300 with integer division, and other
     * kinds give 0; a zero result becomes 1, so 299 shows 1 and 900 shows 3.
     */
    public void setValue(int amount) {
        int value = 0;
        if (kind == 1) {
            value = amount;
        } else if (kind == 2) {
            value = amount / 300;
        } else if (kind == 3) {
            value = amount / 300;
        }
        count = value;
        if (count == 0) {
            count = 1;
        }
    }

    public int getCount() {
        return count;
    }
}
