/*
 * A single-line list layer that shows an item's name in a colour chosen from its icon id, then the
 * quantity with an icon, then a title built from a fixed prefix and the item's spareCount,
 * followed by a second icon. paint advances an x offset by each part's measured width plus fixed
 * gaps. getOrigin adds up the name, quantity and title widths and the gaps for the caller.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public final class ItemLabel2 extends Layer {
	public final ItemCard item;

	public final short quantity;

	private final String title;

	public ItemLabel2(ItemCard item, short quantity2) {
		this.item = item;
		this.quantity = quantity2;
		// The title is built once here, so it keeps the spareCount value that the item had at
		// construction.
		this.title = new StringBuffer("Алтарь: ").append(item.spareCount).toString();
	}

	@Override
	public final void paint(int line, Canvas canvas, int originX, int originY) {
		canvas.setColor(GameUtil.getTerrainType(this.item.iconId));
		canvas.drawString(this.item.itemName, originX, originY);
		var offset = originX + (GameUtil.lookupString(this.item.itemName, GameClient.chatPanel) + GameData.areaHeight);
		canvas.setColor(GameData.textColor);
		canvas.drawNumber(this.quantity, offset, originY);
		offset += GameUtil.speedMultiplier(this.quantity);
		canvas.drawIcon(GameUtil.itemDefM, offset, originY);
		offset += (GameData.roomLimit + GameData.areaHeight);
		canvas.drawString(this.title, offset, originY);
		offset += GameUtil.lookupString(this.title, GameClient.chatPanel);
		canvas.drawIcon(GameUtil.itemDefS, offset, originY);
		offset += GameData.tileSize;
	}

	@Override
	public final int getOrigin() {
		return GameUtil.lookupString(this.item.itemName, GameClient.chatPanel)
				+ GameUtil.speedMultiplier(this.quantity) + GameUtil.lookupString(this.title, GameClient.chatPanel)
				+ 2 * GameData.areaHeight + 2 * GameData.roomLimit;
	}

}
