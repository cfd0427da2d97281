/*
 * Draws a row with a title, a number with an icon, and a value column whose layout depends on
 * kind. The title is chosen once in the constructor from kind. drawValue() can also be called on
 * its own to draw either the base or the boosted value.
 */
package unnamed;

import fendelix.main.GameData;

public final class ValueRow extends Layer {


    public final int kind;

    public int iconId;

    public int baseValue;
    public int boostedValue;

    public int extra1;
    public int extra2;

    public final String title;

    /**
     * Creates row.
     */
    public ValueRow(int kind, int iconId, int normal,
                    int premium, int extra1, int extra2) {
        this.kind = kind;
        this.iconId = iconId;
        this.baseValue = normal;
        this.boostedValue = premium;
        this.extra1 = extra1;
        this.extra2 = extra2;
        // kind has to be a valid index into buildingNames, or the constructor throws.
        title = fendelix.main.GameData.buildingNames[kind];
    }

    /**
     * @inheritDoc
     */
    public final void paint(int yOffset, Canvas g,
                                  int x, int y) {
        // Title
        g.drawString(title, x, y);
        x += GameUtil.lookupString(title, 
                fendelix.main.GameClient.chatPanel) + 
                fendelix.main.GameData.areaHeight;
        // Number
        g.drawNumber(iconId, x, y);
        // The icon sits right after the number, with no gap between them.
        x += GameUtil.lookupNumber(iconId);
        g.drawIcon(GameUtil.itemDefS, x, y);
        x += GameData.roomLimit + GameData.areaHeight;
        // paint() always draws the base value and ignores the end position that is returned.
        drawValue(g, x, y, false);
    }

    /**
     * Draws value column.
     */
    public final int drawValue(Canvas g, int x, int y, boolean premium) {
        // premium picks which of the two stored values is shown.
        int value = premium ? boostedValue : baseValue;
        int px = x;
        // For kind 0, a value of 25 is drawn as "25%" followed by an icon. The returned x is x
        // plus the string width plus the icon width.
        if (kind == 0) {
            String str = value + "%";
            g.drawString(str, x, y);
            px += GameUtil.lookupString(str, 
                    fendelix.main.GameClient.chatPanel);
            g.drawIcon(GameUtil.itemDefV, px, y);
            px += GameData.roomLimit;
        } else if (kind == 1) {
            // For kind 1, the current counter is shown over the value as text only, with no icon
            // added.
            String str = fendelix.main.GameState.counter13 + "/" + value + " юниты";
            g.drawString(str, x, y);
            px += GameUtil.lookupString(str, 
                    fendelix.main.GameClient.chatPanel);
        } else if (kind == 2) {
            g.drawNumber(value, x, y);
            px += GameUtil.lookupNumber(value);
            g.drawIcon(GameUtil.itemDefM, px, y);
            px += GameData.roomLimit;
        } else if (kind == 3) {
            String str = fendelix.main.GameState.counter1 + "/" + value;
            g.drawString(str, x, y);
            px += GameUtil.lookupString(str, 
                    fendelix.main.GameClient.chatPanel);
            g.drawIcon(GameUtil.itemDefO, px, y);
            px += GameData.roomLimit;
        } else if (kind == 4 || kind == 5) {
            g.drawNumber(value, x, y);
            px += GameUtil.lookupNumber(value);
            g.drawIcon(GameUtil.itemDefS, px, y);
            px += GameData.roomLimit;
        }
        // The end x of the drawn content, with no trailing gap. If kind is outside 0 to 5, nothing
        // is drawn and x comes back unchanged.
        return px;
    }
}
