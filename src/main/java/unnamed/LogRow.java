/*
 * Renders one transfer log row: a marker chosen by rowType, the "from->to" pair, an amount and
 * unit chosen by iconType, then the free-text note.
 */
package unnamed;

public final class LogRow extends LayoutElement {
    public int kind = 0;
    public int from;
    public int to;
    public int amount = 0;
    public short rowType;
    public short iconType = 0;
    public String note = "";

    public LogRow(int from, int to) {
        this.from = from;
        this.to = to;
        // rowType 0 makes render leave the marker slot blank.
        this.rowType = 0;
    }

    public LogRow() {
    }

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        // rowType 1 draws the notice icon and 2 the debuff icon; any other value pads by the
        // notice icon's width, so the text after it stays aligned.
        if (this.rowType == 1 || this.rowType == 2) {
            builder.appendKey(this.rowType == 1 ? GameUtils.noticesNotif : GameUtils.debuffIcon);
        } else {
            builder.appendSpace(GameUtils.noticesNotif.getWidth());
        }

        builder.appendFixedSpace();
        builder.appendWords((new StringBuffer()).append(this.from).append("->").append(this.to).toString());
        builder.appendGap();
        // The amount is printed only for gold (1) and crystal (2); types 3 and 4 show a word
        // without a number, and other values show no unit at all.
        if (this.iconType == 1 || this.iconType == 2) {
            builder.appendInt(this.amount);
        }

        if (this.iconType == 1) {
            builder.appendKey(GameUtils.goldIcon);
        } else if (this.iconType == 2) {
            builder.appendKey(GameUtils.crystalIcon);
        } else if (this.iconType == 3) {
            builder.appendWords("Вещь");
        } else if (this.iconType == 4) {
            builder.appendWords("Свиток");
        }

        builder.appendGap();
        builder.appendWords(this.note);
    }
}
