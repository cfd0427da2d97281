/*
 * Describes a timed modifier row that draws a sign icon, the signed value, icons for the flag bits
 * that are set, and the remaining time text. The text is formatted once in the constructor, so a
 * row does not refresh its time after it is built. paint() draws nothing unless isActive() holds,
 * and getPriority() uses the same test.
 */
package unnamed;

import fendelix.main.GameData;

public final class ModifierRow extends Layer {

    public final int flags;
    // Values
    public final int value;
    private int duration;
    // Text
    private final String description;

    /**
     * Creates row.
     */
    public ModifierRow(int flags, int value, int duration) {
        this.flags = flags;
        this.value = value;
        this.duration = duration;
        description = GameUtil.formatDuration(duration, true, false);
    }

    /**
     * @inheritDoc
     */
    public final int getPriority() {
        // Rows that can be shown rank 1 and all others rank 0.
        return isActive() ? 1 : 0;
    }

    /**
     * Returns flag indicating whether this row can be shown.
     */
    public final boolean isActive() {
        // Flags must be positive, so zero flags, or a value with the sign bit set, makes the row
        // inactive even when the value and duration are nonzero.
        return value != 0 && duration > 0 && flags > 0;
    }

    /**
     * @inheritDoc
     */
    public final void paint(int yOffset, Canvas g,
                                  int x, int y) {
        if (isActive()) {
            // A positive value picks one icon, and zero or a negative value picks the other.
            Icon2 operation =
                    value > 0 ? GameUtil.itemDefBigO : GameUtil.itemDefBigP;
            g.drawIcon(operation, x, y);
            x += GameData.roomLimit + 2;
            // Flags
            Packet flagImages = new Packet();
            // Walks single-bit keys 1, 2, 4, … and stops at the first power of two missing from
            // the map, so any bit above that gap is never looked at.
            BitFlag f = BitFlag.valueOf(1);
            while (GameData.abilityFlagsB.contains(f)) {
                int n = f.intValue();
                // Bits 8 and 64 are left out here because they are drawn by their own sections
                // further down.
                if (n != 8 && n != 64 && GameUtil.hasAllFlags(flags, n)) {
                    Icon2 focusImage =
                            GameData.abilityFlagsB.get(f);
                    flagImages.add(focusImage);
                }
                f = BitFlag.valueOf(f.intValue() << 1);
            }
            // Value and operand images
            if (!flagImages.isEmpty()) {
                // The value is signed explicitly, so 5 becomes "+5" and -3 stays "-3".
                String v = value > 0 ? "+" + value : value + "";
                // Bit 128 marks the value as a percentage. For example, flags 131 (128+2+1) with
                // value 5 gives "+5%" followed by the icons for bits 1 and 2.
                int r = GameUtil.hasAllFlags(flags, 128) ? 1 : 0;
                if (r != 0) {
                    v += "%";
                }
                // Print value next.
                g.drawString(v, x, y);
                x += GameUtil.lookupString(v, 
                        fendelix.main.GameClient.chatPanel) + 2;
                for (int i = 0; i < flagImages.size(); i++) {
                    Icon2 im = (Icon2) flagImages.get(i);
                    g.drawIcon(im, x, y);
                    x += GameData.roomLimit + 2;
                }
                // Update horizontal position.
                x += GameData.areaHeight;
            }
            // Doubled value with its icon.
            if (GameUtil.hasAllFlags(flags, 8)) {
                // The doubled value is rounded, so a value of 7 is drawn as "+14".
                String text = "+" + MathUtil.round(value * 2.0);
                g.drawString(text, x, y);
                x += GameUtil.lookupString(text, 
                        fendelix.main.GameClient.chatPanel) + 2;
                g.drawIcon(GameUtil.itemDefK, x, y);
                x += GameData.roomLimit + GameData.areaHeight;
            }
            // Percentage reduction
            if (GameUtil.hasAllFlags(flags, 64)) {
                // The value is put after a minus sign and a percent sign is added, whatever the
                // sign of the value.
                String v = "-" + value + "%";
                // Print value next.
                g.drawString(v, x, y);
                x += GameUtil.lookupString(v, 
                        fendelix.main.GameClient.chatPanel) + 2;
                g.drawIcon(GameUtil.itemDefO, x, y);
                x += GameData.roomLimit + GameData.areaHeight;
            }
            // The time text comes last, at whatever x the earlier sections reached.
            g.drawString(description, x, y);
        }
    }
}
