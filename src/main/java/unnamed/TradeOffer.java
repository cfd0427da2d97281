/*
 * A trade offer entry that draws a different line for each mode: the price label followed by the
 * offered goods, the goods alone, a compact extra line, a receive-or-give caption with the label,
 * or the remaining time. The goods are drawn according to displayMode: an item card, a stat bonus,
 * or a plain count with an icon. The constructor picks the count form, so both sub panels may stay
 * null until displayMode is changed.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public final class TradeOffer extends Layer {
	public TradeOffer() {
		super();

		this.amount = 0;
		this.price = 0;
		this.iconId = 0;
		this.labelId = 1;
		this.displayMode = 3;
		
		this.subPanelA = null;
		this.subPanelB = null;
		this.remainingTime = "";
		this.giving = false;
	}

	public final int getPriority() {
		return 4;
	}

	public final void drawAt(final Canvas g, final int x, final int y) {
		this.paint(-1, g, x, y);
	}

	public final void paint(final int mode, final Canvas g, final int x, final int y) {
		int xp = x;
		
		// Mode -1 draws the label in front of the offer itself
		if (mode == -1) {
			final int x2 = this.drawLabel(g, xp, y);
			xp = x2 + GameData.areaHeight;
		}
		
		if (mode == -1 || mode == 0) {
			// Display modes 1 and 2 need subPanelB and subPanelA set; under mode -1 the card is
			// painted in full, under mode 0 compactly.
			if (this.displayMode == 1) {
				if (mode == -1)
					this.subPanelB.paint(0, g, xp, y);
				else
					this.subPanelB.renderCompact(0, g, xp, y);
				
				return;
			} else if (this.displayMode == 2) {
				this.subPanelA.paint(0, g, xp, y);
				return;
			} else if (this.displayMode == 3) {
				g.drawNumber(this.iconId, xp, y);
				final int x2 = xp + GameUtil.lookupNumber(this.iconId);
				g.drawIcon(GameUtil.itemDefN, x2, y);
			}
		} else if (mode == 1) {
			if (this.displayMode == 1)
				this.subPanelB.renderCompact(1, g, xp, y);
		} else if (mode == 2) {
			String text = "Вы получите";
			
			// The giving flag only switches the caption; the label drawn after it is the same.
			if(this.giving)
				text = "Вы отдаёте";
			
			g.drawText(new StringBuffer().append(text).append(":").toString(), xp, y);
			final int x2 = xp + GameUtil.lookupString(new StringBuffer().append(text).append(":").toString(), GameClient.chatPanel) + GameData.areaHeight;
			this.drawLabel(g, x2, y);
		} else if (mode == 3)
			g.drawText(new StringBuffer("Осталось времени: ").append(this.remainingTime).toString(), xp, y);
	}

	/**
	 * Returns the x just past the price number; the icon before it is counted as roomLimit wide.
	 */
	private int drawLabel(final Canvas g, int x, final int y) {
		g.drawIcon(GameUtil.getResourceDef(this.labelId), x, y);
		x += GameData.roomLimit;
		g.drawNumber(this.price, x, y);
		final int x2 = x + GameUtil.lookupNumber(this.price);
		
		return x2;
	}
	
	public int amount;
	public int price;
	public int iconId;
	public short labelId;
	public short displayMode;
	public StatBonus subPanelA;
	public ItemCard subPanelB;
	public String remainingTime;
	public boolean giving;
}
