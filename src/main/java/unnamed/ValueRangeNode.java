/*
 * Renders a key token with a count, optionally followed by a bonus in parentheses next to the
 * level icon. The count is shown as count/max when a positive maximum is given and as a bare
 * integer otherwise.
 */
package unnamed;

public final class ValueRangeNode extends LayoutElement {

    private final LazyImage token;
    private final int count;
    private final int maxCount;
    private final double bonus;
    private final boolean showBonus;

    public ValueRangeNode(LazyImage t, int c, int max, double b, boolean sb) {
        token = t;
        count = c;
        maxCount = max;
        bonus = b;
        showBonus = sb;
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendKey(token);
        // A max of zero or less means no maximum is shown, so count 3 reads 3/10 with max 10 but
        // just 3 with max 0.
        if (maxCount > 0) {
            doc.appendWords(count + "/" + maxCount);
        } else {
            doc.appendInt(count);
        }

        // A zero bonus stays hidden even when showBonus is set.
        if (showBonus && bonus != 0) {
            doc.appendGap();
            // The bonus is a double concatenated directly, so 2 prints as (+2.0, followed by a
            // gap, the word, the level icon and the closing parenthesis.
            doc.appendWords("(+" + bonus);
            doc.appendGap();
            doc.appendWords("за");
            doc.appendFixedSpace();
            doc.appendIcon(GameUtils.levelIcon);
            doc.appendWords(")");
        }
    }
}
