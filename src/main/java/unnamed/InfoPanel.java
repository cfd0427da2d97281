/*
 * Draws the top information strip: an optional header frame with a centered panel row, an optional
 * row of four resource counters, and the chat menu to the right of whichever of these was drawn.
 * draw lays these parts out from the given width, getHeight reports the combined height of the
 * visible parts, and handleEvent decides whether a pointer press reaches the chat menu. The panel
 * counts as present only when it is set and its origin width is positive; showResources switches
 * the counter row on or off.
 */
package unnamed;

import fendelix.main.GameData;
import fendelix.main.GameState;

public final class InfoPanel {
	public InfoPanel() {
		this.showResources = false;
		this.header = new Frame(GameUtil.itemDefBigZ, GameUtil.itemDefBigY, GameUtil.itemDefAa, GameUtil.itemDefBigX);
	}
	
	public final void draw(final Canvas g, final int width) {
		int height = 0;
		int x = 0;
		int y = 0;

		g.setColor(GameData.mainColor);
		
		if(this.hasPanel()) {
			// The header is sized only on the first draw that has a panel, so later calls with a
			// different width keep that first size.
			if (!this.headerSized) {
				this.header.resize(width - 2 * GameUtil.itemDefBigY.getWidth(), GameData.cellWidth);
				this.headerSized = true;
			}
			
			this.header.draw(g, 0, 0);
			int x2 = (width - this.panel.getOrigin()) / 2;
			int y2 = 0 + this.header.getBottom();
			this.panel.paint(0, g, x2, y2);
			// The counter row goes below the header when a panel is shown and at the top
			// otherwise; the chat starts at the panel's right edge.
			height = 0 + this.header.getHeight();
			x = (width + this.panel.getOrigin()) / 2;
			y = this.header.getBottom();
		}
		
		if (this.showResources) {
			// Total row width is the four number widths, four icon widths and the three gaps
			// between groups.
			final int s = GameUtil.lookupNumber(GameState.resourceCount1) + 4 * GameData.roomLimit + 3 * GameData.areaHeight + GameUtil.lookupNumber(GameState.resourceCount2) + GameUtil.lookupNumber(GameState.counter1) + GameUtil.lookupNumber(GameState.resourceCount3);
			final int x2 = (width - s) / 2;
			g.drawIconBox(GameUtil.itemDefBigX, x2, height, s, GameData.cellWidth);
			g.drawNumber(GameState.resourceCount1, x2, height);
			final int x3 = x2 + GameUtil.lookupNumber(GameState.resourceCount1);
			g.drawIcon(GameUtil.itemDefM, x3, height);
			final int x4 = x3 + GameData.roomLimit + GameData.areaHeight;
			g.drawNumber(GameState.resourceCount2, x4, height);
			final int x5 = x4 + GameUtil.lookupNumber(GameState.resourceCount2);
			g.drawIcon(GameUtil.itemDefN, x5, height);
			final int x6 = x5 + GameData.roomLimit + GameData.areaHeight;
			g.drawNumber(GameState.counter1, x6, height);
			final int x7 = x6 + GameUtil.lookupNumber(GameState.counter1);
			g.drawIcon(GameUtil.itemDefO, x7, height);
			final int x8 = x7 + GameData.roomLimit + GameData.areaHeight;
			g.drawNumber(GameState.resourceCount3, x8, height);
			final int x9 = x8 + GameUtil.lookupNumber(GameState.resourceCount3);
			g.drawIcon(GameUtil.itemDefBigQ, x9, height);
			
			if (!this.hasPanel())
				x = (width + s) / 2;
		}
		
		ChatMenu.draw(g, x + GameData.areaHeight, y, !this.hasPanel());
	}
	
	public final void handleEvent(final PointerEvent event) {
		boolean passToChat = true;
		
		// When both parts are visible, presses at or below the header height land on the counter
		// row and are not forwarded to chat.
		if (this.hasPanel() && this.showResources) {
			if (event.y >= this.header.getHeight())
				passToChat = false;
		}
		
		if (passToChat)
			ChatMenu.handleClick(event.x);
	}
	
	public final int getHeight() {
		int result = 0;
		
		if (this.hasPanel())
			result += this.header.getHeight();
		
		if (this.showResources)
			result += GameData.cellWidth;
		
		return result;
	}
	
	private boolean hasPanel() {
		return this.panel != null && this.panel.getOrigin() > 0;
	}

	public FlowRow panel = null;
	public boolean showResources;
	
	private boolean headerSized = false;
	private final Frame header;
}
