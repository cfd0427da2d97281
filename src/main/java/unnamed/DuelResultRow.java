/*
 * Renders three result lines for a deal id: password match, email match, and IP match percentage
 * with its count. Each line is prefixed by a marker shown only when that check counts as a match.
 */
package unnamed;

public final class DuelResultRow extends LayoutElement {
    public int dealId;
    public int count;
    public double matchPercent;
    public boolean passwordMatch;
    public boolean emailMatch;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendLabeledInt("ID сделки", this.dealId);
        builder.appendLineBreak();
        addMatchRow(builder, this.passwordMatch);
        builder.appendLabeled("Пароль", this.passwordMatch ? "совпадают" : "не совпадают");
        builder.appendLineBreak();
        addMatchRow(builder, this.emailMatch);
        builder.appendLabeled("Email", this.emailMatch ? "совпадают" : "не совпадают");
        builder.appendLineBreak();
        // The IP line counts as a match at 50.0 or more: 49.9 gets no marker, 50.0 gets one.
        addMatchRow(builder, this.matchPercent >= 50.0);
        builder.appendWords("IP:");
        builder.appendGap();
        builder.appendWords((new StringBuffer()).append(this.matchPercent).append("%").toString());
        builder.appendGap();
        builder.appendWords((new StringBuffer("(")).append(this.count).append(")").toString());
        builder.appendGap();
        builder.appendWords("совпадений");
    }

    /**
     * Puts the notice icon before a line when match is true, otherwise whatever appendKeyOrSpace
     * uses instead, then a gap.
     */
    private static void addMatchRow(DocumentBuilder builder, boolean match) {
        builder.appendKeyOrSpace(GameUtils.noticesNotif, match);
        builder.appendGap();
    }
}
