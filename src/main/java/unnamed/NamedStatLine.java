/*
 * Ranked row read from a packet. load reads a short value, a name and four byte stats, and keeps a
 * copy of the name cut to 10 characters. write draws the index, the right-aligned value, the short
 * name padded to a shared width, and then the stats from fourth to first, each with its image. The
 * two column widths are static and set through setSlot, so callers must store widths measured with
 * measureSlot before any row is written.
 */
package unnamed;

public final class NamedStatLine extends NumberedLine {
    private String name;

    private int value;

    /**
     * Width reserved for the value column; it is shared by every instance and set by setSlot(0).
     */
    private static int columnWidth;

    private String shortName;

    /**
     * Width reserved for the short name; it is shared by every instance and set by setSlot(1).
     */
    private static int padWidth;

    private int firstStat;

    private int secondStat;

    private int thirdStat;

    private int fourthStat;

    public final void write(StepBuilder line, GraphicsContext g, Bounds scope) {
        super.renderIndex(line, g, scope);
        super.renderColumn(line, g, scope, (int)value, columnWidth);
        line.addText(shortName);
        // Pads the name to padWidth plus scope.padding: padWidth 60 with a name 42 wide gives a
        // gap of 18 plus the padding.
        line.addGap(padWidth - g.textWidth(shortName) + scope.padding);
        int[] stats = { firstStat, secondStat, thirdStat, fourthStat };
        // Runs backwards so the fourth stat is drawn first, while image i stays paired with
        // stats[i].
        for (int i = stats.length - 1; i >= 0; i--) {
            line.addNumber(stats[i]);
            line.addImage(GameUtils.achievImages[i]);
            line.addPadding();
        }
    }

    public final String getName() {
        return name;
    }

    public final void load(PacketReader in) {
        value = (int)in.readShort();
        name = in.readString();
        shortName = NumberedLine.truncate(name, 10);
        firstStat = (int)in.readByte();
        secondStat = (int)in.readByte();
        thirdStat = (int)in.readByte();
        fourthStat = (int)in.readByte();
    }

    public final int getSlotCount() {
        return 2;
    }

    public final int measureSlot(int index, GraphicsContext g) {
        if (index == 0)
            return g.numberWidth(value);
        if (index == 1)
            return g.textWidth(shortName);
        return 0;
    }

    public final void setSlot(int index, int width) {
        if (index == 0) {
            columnWidth = width;
        } else if (index == 1) {
            padWidth = width;
        }
    }
}
