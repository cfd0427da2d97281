/*
 * Writes one trade offer in silver. It starts with the buff image or a gap, chosen by selected.
 * Then come the price part chosen by mode, the word "за", an "xN" multiplier and the child
 * fragment.
 */
package unnamed;

/**
 * Строка трейд-экрана
 */
public final class ItemStackLine extends Fragment {
    public boolean selected;

    public int quantity;

    public int mode;

    public EffectInfo detailBlock;

    public int order;

    public int count;

    public int group;

    public int spacing;

    public Fragment child;

    public final void write(StepBuilder line, GraphicsContext g, Bounds scope) {
        line.addStyle(Colors.silver);
        line.addImageOrGap(GameUtils.buff, selected);
        line.addSpace();
        // Modes 1 and 2 show quantity with the gold or the crystal image. Mode 3 hands off to
        // detailBlock, which must then be non-null. Mode 4 writes quantity as a counted phrase.
        // Any other mode writes no price part.
        if (mode == 1 || mode == 2) {
            line.addNumber(quantity);
            ImageLoader currencyIcon = GameUtils.gold;
            if (mode == 2)
                currencyIcon = GameUtils.crystal;
            line.addImage(currencyIcon);
        } else if (mode == 3) {
            detailBlock.write(line, g, scope);
        } else if (mode == 4) {
            line.addText(GameUtils.formatCounted(quantity, "частица вещей", "частицы вещей", "частиц вещей"));
        }
        line.addSpace();
        line.addText("за");
        line.addSpace();
        // A count of 1 or less adds nothing; a count of 3 adds "x3" and a space.
        if (count > 1) {
            line.addText("x" + count);
            line.addSpace();
        }
        // child is null for a task group other than 1, 2 or 3; it is written after "за".
        if (child != null)
            child.write(line, g, scope);
    }
}
