/*
 * A list entry describing a material by name, piece count and cost, drawn as one text line
 * followed by an icon.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameTexts;

public final class MaterialCost extends Layer {
	public MaterialCost(int materialId, int pieces, int cost) {
		super();
		this.materialId = materialId;
		this.pieces = pieces;
		this.cost = cost;
		this.name = nameOf(materialId);
	}
	
	public static String nameOf(final int i) {
		// Index 0 and ids outside the table fall back to a fixed placeholder name.
		if (i > 0 && i < GameTexts.unitNames.length)
			return GameTexts.unitNames[i];
		else
			return "Неизвестный материал";
	}

	public final void paint(final int mode, final Canvas g, final int x, final int y) {
		final String text = new StringBuffer().append(this.name).append(", ").append(this.pieces).append("шт. - ").append(this.cost).toString();
		g.drawText(text, x, y);
		// The icon goes right after the text, whose width is measured with the chat panel's font
		// metrics.
		final int x2 = x + GameUtil.lookupString(text, GameClient.chatPanel);
		g.drawIcon(GameUtil.itemDefM, x2, y);
	}

	public int pieces;	
	public final int materialId;
	public final int cost;
	public final String name;
}
