/*
 * Wraps list entries with a row height of GameData.tileSize and a view height read from
 * GameClient.getAvailableHeight() at construction; ScrollList.applyConfig reads these fields along
 * with enabled and visible.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public final class ItemBatch {
	public Packet items;

	public int cellWidth;

	public int lineHeight;

	public boolean enabled = true;

	public boolean visible = true;

	public ItemBatch(Object[] items) {
		this.setItems(new Packet(items));
	}

	public ItemBatch(Packet entries) {
		this.setItems(entries);
	}

	private void setItems(Packet entries) {
		this.items = entries;
		this.cellWidth = GameData.tileSize;
		this.lineHeight = GameClient.getAvailableHeight();
	}

}
