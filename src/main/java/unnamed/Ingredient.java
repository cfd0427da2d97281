package unnamed;

import fendelix.main.GameClient;

public final class Ingredient extends Layer {
	public Ingredient(final int materialId, final int level, final int amount) {
		this.materialId = materialId;
		this.level = level;
		this.count = amount;
	}
	
	/**
	 * Draws "count x name level", for example "2 x name 3", with the icon placed right after the
	 * text and no gap.
	 */
	public final void paint(final int mode, final Canvas g, final int x, final int y) {
		final String unitName = GameUtil.getUnitName(this.materialId);
		final String text = new StringBuffer().append(this.count).append(" x ").append(unitName).append(" ").append(this.level).toString();
		g.drawText(text , x, y);
		final int x2 = x + GameUtil.lookupString(text, GameClient.chatPanel);
		g.drawIcon(GameUtil.itemDefS, x2, y);			
	}

	public int count;
	public int level;
	public final int materialId;
}
