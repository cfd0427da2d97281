/*
 * A list entry for a stored item type and quantity, drawn as count text, an icon and the type
 * name. Both labels are built once in the constructor, the name from a lookup table with a
 * fallback for unknown types; an optional wrapped description from a second table is kept in icon.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public final class StockItem extends Layer {
	public StockItem(final int type, final int count) {
		this.type = type;
		this.count = count;

		if (GameData.artifactDescriptions.containsKey(this.type))
			this.typeName = (String) GameData.artifactDescriptions.get(this.type);
		else
			this.typeName = "Неизвестный тип";

		if (GameData.potionDescriptions.containsKey(this.type)) {
			final String text = (String) GameData.potionDescriptions.get(this.type);
			this.icon = new TextWrapper(text, GameClient.getWidth());
		} else
			this.icon = new TextWrapper();

		// Built from the constructor argument, so later changes to count do not change the drawn
		// text.
		countText = new StringBuffer().append(count).append(" x").toString();
	}

	public final void paint(final int mode, final Canvas g, final int x, final int y) {
		g.drawText(this.countText, x, y);
		final int x2 = x + GameUtil.lookupString(this.countText, GameClient.chatPanel) + GameData.areaHeight;
		g.drawIcon(GameUtil.itemDefAd, x2, y);
		final int x3 = x2 + GameData.roomLimit + 2;
		g.drawText(this.typeName, x3, y);
	}

	public final int getOrigin() {
		// Adds up the same widths and gaps that paint uses, so the two must change together.
		final int originX = GameUtil.lookupString(this.countText, GameClient.chatPanel) + GameData.areaHeight + GameData.roomLimit + 2 + GameUtil.lookupString(this.typeName, GameClient.chatPanel);
		return originX;
	}

	public int count;

	public final int type;
	public final TextWrapper icon;
	private final String typeName;
	private final String countText;
}
