/*
 * Describes one row of a history list, built from a data stream and drawn as a single line of
 * icons and text. read() decodes the fields in a fixed order, and paint() draws them left to
 * right, moving the x position by icon or string widths after each column.
 */
package unnamed;

import fendelix.main.GameData;

/**
 * History list row.
 */
public final class HistoryRow extends Layer {

    private Icon2 icon;
    private Icon2 badge;
    private boolean complete;
    private String text;
    private String timeLabel;

    /**
     * Reads table row from data stream.
     */
    public static HistoryRow read(DataReader reader) {
        // The reads below must follow the stream's field order exactly, because each read advances
        // the reader.
        HistoryRow row = new HistoryRow();
        // Type
        row.icon = reader.readByte() == 1 ? GameUtil.itemDefI :
                GameUtil.itemDefJ;
        // Badge
        row.badge = reader.readBoolean() ? GameUtil.itemDefP :
                GameUtil.itemDefQ;
        // Text columns
        row.text = reader.readString();
        // Result
        row.complete = reader.readBoolean();
        // Time
        if (!row.complete) {
            // An unfinished entry carries no time data, so nothing more is read and a fixed label
            // is used instead.
            row.timeLabel = "Ещё не закончена";
        } else {
            // Time data is present in the stream only when the completion flag was true.
            TimedEntry tl = TimedEntry.read(reader);
            row.timeLabel = tl.format(true, false);
        }
        return row;
    }

    /**
     * Creates dummy row.
     */
    private HistoryRow() {
    }

    /**
     * @inheritDoc
     */
    public final void paint(int yOffset, Canvas g,
                                  int x, int y) {
        g.drawIcon(icon, x, y);
        // The badge slot is skipped even when no badge is drawn, so the titles of complete and
        // incomplete rows start at the same x.
        x += GameData.roomLimit + 2;
        if (complete) {
            g.drawIcon(badge, x, y);
        }
        // Title
        x += GameData.roomLimit + 2;
        g.drawString(text, x, y);
        // The next column starts after the measured width of the title plus a fixed gap.
        x += GameUtil.lookupString(text, 
                fendelix.main.GameClient.chatPanel) + 
                GameData.areaHeight;
        // Time
        g.drawString(timeLabel, x, y);
    }
}
