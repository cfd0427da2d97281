/*
 * An upgrade entry read from a stream and drawn as one of two lines. fromStream fills a shared
 * type-to-icon table on first use, reads the fields in a fixed order and attaches the icon for the
 * type when one exists. Mode 0 shows the current state with its bonus; mode 1 shows either a
 * requirement line or the next level, its cost and bonus; other modes draw nothing.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public final class UpgradeSlot extends Layer {
	private static final Captions typeTable;
	
	static {
		typeTable = new Captions();
	}
	
	public static UpgradeSlot fromStream(final DataReader reader) {
		// The table is filled on the first call rather than in the static block; only types 1 to 3
		// get icons, so any other type leaves sprite null.
		if (UpgradeSlot.typeTable.size() == 0) {
			UpgradeSlot.typeTable.put(1, GameUtil.itemDefI);
			UpgradeSlot.typeTable.put(2, GameUtil.itemDefJ);
			UpgradeSlot.typeTable.put(3, GameUtil.itemDefK);
		}
		
		final UpgradeSlot upgrade = new UpgradeSlot();
		// Unsigned values above 32767 become negative after the cast to short.
		upgrade.typeId = (short) reader.readUnsignedShort();
		upgrade.icon = (short) reader.readUnsignedShort();
		upgrade.firstBonus = reader.readShort();
		upgrade.upgradeLevel = (short) reader.readUnsignedShort();
		upgrade.secondBonus = reader.readShort();
		// Read last; mode 1 uses it both as the requirement flag and as the cost figure.
		upgrade.level = reader.readInt();
		upgrade.sprite = null;
		
		if (UpgradeSlot.typeTable.containsKey(upgrade.typeId))
			upgrade.sprite = (Icon2) UpgradeSlot.typeTable.get(upgrade.typeId);
		
		return upgrade;
	}
	
	private UpgradeSlot() {
	}

	public final int getPriority() {
		return 3;
	}

	public final int getSpacing() {
		return 1;
	}

	public final void paint(final int mode, final Canvas g, final int x, final int y) {
		if (mode == 0) {
			if (this.sprite != null)
				g.drawIcon(this.sprite, x, y);
			
			// After each icon the cursor moves by the icon width plus a gap; after numbers and
			// text it moves by their measured width.
			final int x2 = x + GameData.roomLimit + GameData.areaHeight;
			g.drawNumber(this.icon, x2, y);
			final int x3 = x2 + GameUtil.lookupNumber(this.icon);
			g.drawIcon(GameUtil.itemDefS, x3, y);
			final int x4 = x3 + GameData.roomLimit + GameData.areaHeight;
			g.drawText(new StringBuffer("+").append(this.firstBonus).toString(), x4, y);
			final int x5 = x4 + GameUtil.lookupString(new StringBuffer("+").append(this.firstBonus).toString(), GameClient.chatPanel);
			
			if (this.sprite != null) 
				g.drawIcon(this.sprite, x5, y);
		} else if (mode == 1) {
			// A non-positive level is drawn negated with a plus, so -3 appears as 3+.
			if (this.level <= 0) {
				g.drawText("Для улучшения нужен юнит", x, y);
				final int x2 = x + GameUtil.lookupString("Для улучшения нужен юнит", GameClient.chatPanel) + GameData.areaHeight;
				g.drawText(new StringBuffer().append(-this.level).append("+").toString(), x2, y);
				final int x3 = x2 + GameUtil.lookupString(new StringBuffer().append(-this.level).append("+").toString(), GameClient.chatPanel) + GameData.areaHeight;
				g.drawIcon(GameUtil.itemDefS, x3, y);
				return;
			} 
			
			final String s = new StringBuffer("Улучшить до  ").append(this.upgradeLevel).toString();
			g.drawText(s, x, y);
			final int x2 = x + GameUtil.lookupString(s, GameClient.chatPanel);
			g.drawIcon(GameUtil.itemDefS, x2, y);
			final int x3 = x2 + GameData.roomLimit + GameData.areaHeight;
			g.drawNumber(this.level, x3, y);
			final int x4 = x3 + GameUtil.lookupNumber(this.level);
			g.drawIcon(GameUtil.itemDefM, x4, y);
			final int x5 = x4 + GameData.roomLimit + GameData.areaHeight;
			g.drawText(new StringBuffer("+").append(this.secondBonus).toString(), x5, y);
			final int x6 = x5 + GameUtil.lookupString(new StringBuffer("+").append(this.secondBonus).toString(), GameClient.chatPanel);
			
			if (this.sprite != null)
				g.drawIcon(this.sprite, x6, y);
			
			return;
		}
	}
	
	public short typeId;
	private short icon;
	private short firstBonus;
	public short upgradeLevel;
	private short secondBonus;
	public int level;
	private Icon2 sprite;
}
