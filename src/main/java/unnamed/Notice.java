/*
 * Reads a notice from a DataReader and renders it as one row. The row holds the caption, an
 * optional online icon, optional coordinate text and a duration subtitle. The caption style is
 * cached in frame, and frame is rebuilt by updateFrame from the active flag. For that reason read
 * calls updateFrame only after every field is set, and setActive calls it on every change.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public final class Notice
{
    public String caption;
    public int rank;
    private int tileX;
    private int posX;
    private int posY;
    private boolean active;
    private boolean highlighted;
    private Icon frame;
    private String subtitle;
    
    public static Notice read(final DataReader dataReader) {
        final Notice notice = new Notice();
        notice.caption = dataReader.readString();
        notice.active = dataReader.readBoolean();
        notice.highlighted = dataReader.readBoolean();
        notice.rank = dataReader.readUnsignedShort();
        notice.tileX = dataReader.readByte();
        notice.posX = dataReader.readShort();
        notice.posY = dataReader.readShort();
        // The duration is formatted once here, so the subtitle text stays fixed after reading.
        notice.subtitle = GameUtil.formatDuration(dataReader.readInt(), true, false);
        notice.updateFrame();
        return notice;
    }
    
    private Notice() {
    }
    
    public final boolean isActive() {
        return this.active;
    }
    
    public final void setActive(final boolean active) {
        this.active = active;
        this.updateFrame();
    }
    
    /**
     * Arguments n and n2 are the row origin, n3 is the caption column width and n4 is the
     * coordinate column width. Example: n 0, n3 50 and areaHeight 4 put the icon at x 54. The icon
     * slot is always skipped, even when not highlighted, so columns line up across rows.
     */
    public final void draw(final Canvas canvas, final int n, final int n2, final int n3, final int n4) {
        canvas.setStyle(this.frame);
        canvas.drawText(this.caption, n, n2);
        int n5 = n + (n3 + GameData.areaHeight);
        if (this.highlighted) {
            canvas.drawIcon(GameUtil.onlineIcon, n5, n2);
        }
        int n6 = n5 + (GameData.roomLimit + GameData.areaHeight);
        canvas.setStyle(GameData.textColor);
        final String buildText;
        // With no coordinate text, the subtitle shifts left into that column's place.
        if (!(buildText = this.buildText()).equals("")) {
            canvas.drawText(buildText, n6, n2);
            n6 += n4 + GameData.areaHeight;
        }
        canvas.drawText(this.subtitle, n6, n2);
    }
    
    public final int measureWidth() {
        final String buildText;
        return GameUtil.lookupString(buildText = this.buildText(), GameClient.chatPanel);
    }
    
    private void updateFrame() {
        // Active notices take their style from GameUtil.getTownType(16, null); inactive ones use
        // the plain text colour.
        this.frame = (this.active ? GameUtil.getTownType(16, null) : GameData.textColor);
    }
    
    private String buildText() {
        // Only a positive posX yields text, e.g. tileX 3, posX 12 and posY 7 give "[3] X12,Y7".
        // Zero or a negative posX gives an empty string.
        if (this.posX > 0) {
            return new StringBuffer("[").append(this.tileX).append("] X").append(this.posX).append(",Y").append(this.posY).toString();
        }
        return "";
    }
}
