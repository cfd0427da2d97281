package unnamed;

/**
 * Collects the segments of a {@link LayoutElement}'s layout.
 */
public final class DocumentBuilder {
    private final ObjectList items = new ObjectList();

    private void addItem(Segment x) {
        items.add(x);
    }

    /** Appends all segments of another builder to this one. */
    public final void appendBlock(DocumentBuilder other) {
        items.addAll(other.items);
    }

    public final Segment[] getItems() {
        Segment[] result = new Segment[items.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (Segment) items.getAt(i);
        }
        return result;
    }

    /** Display text split into words, into paragraph. */
    public final void appendWords(String text) {
        String[] parts;
        if ((parts = GameUtils.splitString(text, " ")).length > 0) {
            addItem(new TextSegment(parts[0]));
            for (int i = 1; i < parts.length; i++) {
                appendGap();
                addItem(new TextSegment(parts[i]));
            }
        }
    }

    public final void appendInt(int x) {
        addItem(new TextSegment(new StringBuffer().append(x).toString()));
    }

    /** Display image, {@code glyph}, into paragraph. */
    public final void appendKey(LazyImage glyph) {
        appendKeyWith(glyph, true);
    }

    public final void appendKeyWith(LazyImage glyph, boolean x) {
        addItem(new KeySegment(glyph, x));
    }

    /**
     * When x is false, reserves the glyph's width so following segments line up with rows that
     * show it.
     */
    public final void appendKeyOrSpace(LazyImage glyph, boolean x) {
        if (x)
            addItem(new KeySegment(glyph, true));
        else
            addItem(new OffsetSegment(glyph.getWidth()));
    }

    /** Display distance of {@code space}, into paragraph. */
    public final void appendSpace(int space) {
        addItem(new OffsetSegment(space));
    }

    /** Adds the layout's standard gap between components. */
    public final void appendGap() {
        addItem(new DefaultSpacerSegment());
    }

    public final void appendIcon(Brush icon) {
        addItem(new IconSegment(icon));
    }

    /** Starts a new line. */
    public final void appendLineBreak() {
        addItem(new LineBreakSegment());
    }

    /**
     * Adds the layout's fixed spacing.
     */
    public final void appendFixedSpace() {
        addItem(new FixedSpacerSegment());
    }

    /**
     * Produces "label:", then a gap, then the value's words, for example "Score:" gap "12".
     */
    public final void appendLabeled(String label, String value) {
        appendWords(new StringBuffer().append(label).append(":").toString());
        appendGap();
        appendWords(value);
    }

    public final void appendLabeledInt(String label, int value) {
        appendLabeled(label, new StringBuffer().append(value).toString());
    }
}
