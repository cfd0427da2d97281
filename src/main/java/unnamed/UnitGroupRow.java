/*
 * Renders a reward line: a colour value, a bonus marker, an amount whose form depends on mode, the
 * word "за", an optional multiplier, and the suffixRow's own rendering.
 */
package unnamed;

public final class UnitGroupRow extends LayoutElement {
    public int index;
    public int level;
    public int multiplier;
    public int mode;
    public int amount;
    public int total;
    public boolean showBonus;
    public LayoutElement suffixRow;
    public ScriptEffect partRow;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendInt(Palette.lightGray);
        builder.appendKeyOrSpace(GameUtils.noticesNotif, this.showBonus);
        builder.appendGap();
        // Mode 1 prints gold and mode 2 crystals, mode 3 defers to partRow, and mode 4 prints a
        // pluralised count of item particles. Any other mode prints nothing before the gap. Mode 3
        // needs partRow to be set.
        if (this.mode == 1 || this.mode == 2) {
            builder.appendInt(this.amount);
            LazyImage icon = GameUtils.goldIcon;
            if (this.mode == 2) {
                icon = GameUtils.crystalIcon;
            }

            builder.appendKey(icon);
        } else if (this.mode == 3) {
            this.partRow.render(builder, renderer, layout);
        } else if (this.mode == 4) {
            builder.appendWords(GameUtils.countWithPlural(this.amount, "частица вещей", "частицы вещей", "частиц вещей"));
        }

        builder.appendGap();
        builder.appendWords("за");
        builder.appendGap();
        // The multiplier shows as "x3" only when it is above 1; values of 1 or less are omitted.
        if (this.multiplier > 1) {
            builder.appendWords((new StringBuffer("x")).append(this.multiplier).toString());
            builder.appendGap();
        }

        // suffixRow is rendered in every mode, so it must always be set.
        this.suffixRow.render(builder, renderer, layout);
    }
}
