/*
 * Reads a map marker from a DataReader, then draws it as one row: the label on a style that
 * follows the selection flag, an optional online icon, optional sector and coordinate text, and a
 * footer. The footer text and background style are computed at read time. setSelected recomputes
 * the style, so selection changes must go through it for the highlight to update.
 */
package unnamed;

/** Метка на карте. */
public final class MapMarker {
    public int index;
    public String label;
    private int sector, posX, posY;
    private boolean selected;
    private boolean online;

    private TextStyle background;
    private String footer;

    public static MapMarker read(DataReader data) {
        MapMarker m = new MapMarker();
        m.label = data.readString();
        m.selected = data.readBoolean();
        m.online = data.readBoolean();
        m.index = data.readUnsignedShort();
        m.sector = data.readByte();
        m.posX = data.readShort();
        m.posY = data.readShort();
        int troopFlags = data.readInt();
        // The flag value is formatted once into footer and is not kept.
        m.footer = Assets.formatValue(troopFlags, true, false);
        // Must run after selected has been read, since the style depends on it.
        m.updateBackground();
        return m;
    }

    private MapMarker() {
    }

    public final void drawMarker(Painter g, int x, int y, int tagWidth, int sectorWidth) {
        g.setStyle(background);
        g.drawString(label, x, y);
        // The icon slot is skipped even when offline, keeping later columns aligned across rows.
        x += tagWidth + fendelix.main.Config.pendingTarget;
        if (online) g.drawImage(Assets.online, x, y);
        x += fendelix.main.Config.attackRoll + fendelix.main.Config.pendingTarget;
        g.setStyle(fendelix.main.Config.defaultStyle);
        String sectorName = buildSectorLabel();
        // With no coordinates, the sector column and its spacing are dropped and the footer moves
        // left.
        if (!sectorName.equals("")) {
            g.drawString(sectorName, x, y);
            x += sectorWidth + fendelix.main.Config.pendingTarget;
        }
        g.drawString(footer, x, y);
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean flag) {
        selected = flag;
        updateBackground();
    }

    public final int getLabelWidth() {
        // Measures the sector text, not the label, so callers can size the sectorWidth column
        // passed to drawMarker.
        String text = buildSectorLabel();
        return Assets.textWidth(text, fendelix.main.ScreenManager.font);
    }

    private void updateBackground() {
        background = selected ? Assets.styleFor(16, null) : fendelix.main.Config.defaultStyle;
    }

    private String buildSectorLabel() {
        String s = "";
        // Coordinates show only when posX is positive; for example, sector 3, X 12, Y 7 gives "[3]
        // X12,Y7".
        if (posX > 0) {
            StringBuffer b = new StringBuffer();
            b.append('[').append(sector).append("] ");
            b.append('X').append(posX).append(',');
            b.append('Y').append(posY);
            s = b.toString();
        }
        return s;
    }
}
