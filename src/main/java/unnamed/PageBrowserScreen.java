package unnamed;

/**
 * Screen for browsing a list of map positions one-by-one with previous/next and "show on map" actions.
 *
 */
public final class PageBrowserScreen extends ContextualHandler {
	private PositionItem[] positions;
	private int index;
	private int leftZone;
	private int rightZone;
	private final ItemList mapMenu;

	/**
	 * @param context provides the context for the server connection
	 *
	 */
	public PageBrowserScreen(ContextBundle context) {
		super(context);
		this.mapMenu = player.createMenu(new String[] {"\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u043d\u0430 \u043a\u0430\u0440\u0442\u0435"});
	}

	/**
	 * Handles data passed when the screen is opened.
	 */
	public void onData(short action, ObjectList itemList) {
		if (action == 1) {
			// For action 1 the list carries the positions array, the start index and the title;
			// the array must be non-empty.
			this.positions = (PositionItem[])itemList.getAt(0);
			this.index = itemList.getIntAt(1);
			String title = (String)itemList.getAt(2);
			this.header.setTitle(title, false);
			this.softKeys.setLabels("\u041c\u0435\u043d\u044e", "\u041d\u0430\u0437\u0430\u0434", "");
		}
	}

	/**
	 * Renders the current page and navigation hints.
	 */
	public void onUpdate(TextRenderer renderer, Layout layout, int top) {
		int right = layout.right;
		renderer.measureNumber(Palette.green);
		// The arrows appear only where a move is possible: "<" past the first entry, ">" before
		// the last.
		if (this.index > 0) {
			renderer.drawText("<", layout.left, (layout.height - layout.textHeight) / 2);
		}
		if (this.index < this.positions.length - 1) {
			renderer.drawText(">", right - layout.left - renderer.measureText(">"), (layout.height - layout.textHeight) / 2);
		}
		// Tap zones are the outer quarters of the width, e.g. 240 gives 60 and 180. Both stay 0
		// until the first paint.
		this.leftZone = right / 4;
		this.rightZone = 3 * right / 4;
		renderer.measureNumber(Palette.lightGray);
		// The counter is 1-based, e.g. index 0 of 5 shows "1/5".
		renderer.drawTextCentered("" + (this.index + 1) + "/" + this.positions.length, right, top);
		top += layout.rowGap;
		PositionItem item = this.positions[this.index];
		renderer.drawTextCentered(item.label, right, top);
		top += layout.rowGap;
		int itemWidth = right / 2 - layout.left - renderer.measureText("<");
		int itemLeft = layout.left + renderer.measureText("<");
		// The left half holds the "from" side, shifted past the "<" width; the right half holds
		// the "to" side with the same width.
		item.from.layout(renderer, layout, itemLeft, top, itemWidth);
		item.to.layout(renderer, layout, right / 2, top, itemWidth);
	}

	/**
	 * Handles input events.
	 */
	public void onEvent(IntBox event) {
		switch (event.value) {
			case 0: // menu
				this.closeMenu();
				break;
			case 1: // left
				this.movePage(-1);
				break;
			case 3: // right
				this.movePage(1);
				break;
		}
	}

	/**
	 * Handles menu events.
	 */
	public void onCode(short eventCode) {
		if (eventCode == 1) { // menu
			this.closeMenu();
		} else if (eventCode == 2) { // back
			this.navigator.back();
		}
	}

	/**
	 * Handles pointer events.
	 */
	public void onMessage(PointerEvent event) {
		if (event.x < this.leftZone) {
			this.movePage(-1);
		} else if (event.x > this.rightZone) {
			this.movePage(1);
		} else {
			// A tap in the middle band opens the map menu.
			this.closeMenu();
		}
	}

	/**
	 * Handles selection callbacks.
	 */
	public void onChat(ItemList menu, String selection) {
		if (menu == this.mapMenu && selection.equals("\u041f\u043e\u043a\u0430\u0437\u0430\u0442\u044c \u043d\u0430 \u043a\u0430\u0440\u0442\u0435")) {
			ObjectList params = new ObjectList(1);
			// The map is opened for the "to" side of the current entry.
			params.add(this.positions[this.index].to.actionId);
			this.navigator.open((short)2, (short)-2, params, false);
		}
	}

	/**
	 * Opens the "show on map" dialog.
	 */
	private void closeMenu() {
		player.showMenu(this.mapMenu);
	}

	/**
	 * Moves page index and clamps to bounds.
	 */
	private void movePage(int delta) {
		// Clamped to the ends, so moves past the first or last entry keep the index where it is.
		this.index += delta;
		if (this.index < 0) {
			this.index = 0;
		} else if (this.index >= this.positions.length) {
			this.index = this.positions.length - 1;
		}
	}
}
