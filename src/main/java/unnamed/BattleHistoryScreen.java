package unnamed;

/**
 * Paged history screen for battle-like records.
 *
 */
public final class BattleHistoryScreen extends PagedScreen {
	/** History type: 1 = attack history, 2 = clan attack history */
	private int historyType;
	private PositionItem[] history;
	private String title;

	/**
	 * @param context provides the context for the server connection
	 */
	public BattleHistoryScreen(ContextBundle context) {
		super(context);
		this.history = new PositionItem[0];
	}

	/**
	 * Handles data passed when the screen is opened.
	 */
	public void onData(short action, ObjectList itemList) {
		if (action == 3 || action == 4) {
			// Action 3 becomes history type 1 and action 4 type 2; the type is sent as "ht" in
			// every page request.
			if (action == 3) {
				this.title = "\u0418\u0441\u0442\u043e\u0440\u0438\u044f \u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u0439";
				this.historyType = 1;
			} else {
				this.title = "\u0418\u0441\u0442\u043e\u0440\u0438\u044f \u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u0439 \u043a\u043b\u0430\u043d\u0430";
				this.historyType = 2;
			}
			this.header.setTitle(this.title, false);
			this.softKeys.setLabels("\u041c\u0435\u043d\u044e", "\u041d\u0430\u0437\u0430\u0434", "");
			ItemListScreen page = new ItemListScreen(this.timer.current());
			page.cancellable = false;
			super.setPageInfo(page);
			super.resetPage();
		}
	}

	/**
	 * Handles formatted response data from the server.
	 */
	public void onText(ByteReader reader, String key) {
		if (key == "gah") {
			// The page shown follows the requested offset only once its reply has arrived.
			this.currentPage = this.pageOffset;
			this.pageCount = reader.readUnsignedShort();
			this.history = new PositionItem[reader.readByte()];
			for (int i = 0; i < this.history.length; i++) {
				PositionItem item = new PositionItem();
				// This int is unused but must be read to keep the reader aligned for the fields
				// after it.
				reader.readInt();
				item.priority = (short)reader.readByte();
				item.emphasized = reader.readBoolean();
				// Both player infos are read with the entry's priority, "from" before "to".
				item.from = GameUtils.readPlayerInfo(reader, item.priority);
				item.to = GameUtils.readPlayerInfo(reader, item.priority);
				item.label = GameUtils.readUnitStats(reader).format(true, false);
				this.history[i] = item;
			}
			super.setItems(this.history, true);
		}
	}

	/**
	 * Opens history detail for the selected entry.
	 */
	protected void onItemSelected(int index, String text) {
		ObjectList params = new ObjectList(3);
		// The payload order, array then index then title, matches what PageBrowserScreen.onData
		// reads for action 1.
		params.add((Object)this.history);
		params.addInt(index);
		params.add((Object)this.title);
		this.navigator.open((short)72, (short)1, params, true);
	}

	/**
	 * Adds history navigation items.
	 */
	protected void fillMenu(ItemList items) {
		// Only the button menu is rebuilt; any other menu is shown as it is.
		if (items == this.buttons) {
			ObjectList actions = new ObjectList();
			super.addButtons(actions);
			this.buttons.setItems(actions);
		}
		this.player.showMenu(items);
	}

	/**
	 * Requests a page with an explicit page size.
	 */
	protected void sendPage(int offset, int pageSize) {
		QueryBuilder params = new QueryBuilder("gah");
		params.put("ht", this.historyType);
		params.put("pl", offset);
		params.put("c", pageSize);
		this.connection.send(params);
	}
}
