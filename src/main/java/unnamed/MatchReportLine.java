/*
 * Writes three rows under the deal id: password, email and IP. Each row starts with the buff image
 * or a gap. The password and email rows are marked when they match, and the IP row when percent is
 * at least 50.
 */
package unnamed;

public final class MatchReportLine extends Fragment {
    public int dealId;

    public boolean passwordMatch;

    public boolean emailMatch;

    public double percent;

    public int matchCount;

    public final void write(StepBuilder line, GraphicsContext g, Bounds scope) {
        line.addIntProperty("ID сделки", dealId);
        line.addLineBreak();
        renderFlag(line, passwordMatch);
        line.addProperty("Пароль", (passwordMatch ? "совпадают" : "не совпадают"));
        line.addLineBreak();
        renderFlag(line, emailMatch);
        line.addProperty("Email", (emailMatch ? "совпадают" : "не совпадают"));
        line.addLineBreak();
        renderFlag(line, percent >= 50);
        line.addText("IP:");
        line.addSpace();
        // A double keeps its decimal part here: percent 62.5 with matchCount 5 prints "IP: 62.5%
        // (5) совпадений", and 50 prints as "50.0%".
        line.addText(percent + "%");
        line.addSpace();
        line.addText("(" + matchCount + ")");
        line.addSpace();
        line.addText("совпадений");
    }

    private static void renderFlag(StepBuilder line, boolean flag) {
        line.addImageOrGap(GameUtils.buff, flag);
        line.addSpace();
    }
}
