/*
 * Pages through deal records, optionally filtered by one player id, and counts unread ones.
 * PagedScreen drives sendPage, which posts gude with the filter, page and limit; onText parses the
 * reply into LogRow items, where rowType 1 marks an unread row. Menu commands mark everything
 * read, set or clear the player filter, or open a two-id check. Selecting a row marks it read
 * locally and sends it on with source -1.
 */
package unnamed;

public final class DealListScreen extends PagedScreen {
	/**
	 * Player id sent as pid in sendPage; 0 means no filter, and fillMenu offers the show-all
	 * command only while it is positive.
	 */
	private int totalDealCount;
	private int unreadCount;
	private LogRow[] deals;

	private final TextField playerIdField;
	private final TextField playerCheckField;

	public DealListScreen(ContextBundle b) {
		super(b);
		deals = new LogRow[0];
		totalDealCount = 0;
		unreadCount = 0;
		playerIdField = new TextField(7, "ID игрока");
		playerCheckField = new TextField(new int[] { 7, 7 }, new String[] {
				"ID игрока", "ID игрока" });
	}

	public void onData(short source, ObjectList items) {
		if (source == 1) {

			session.setSoftKeys("Меню", "Назад", "");
			world.setTitle("Список сделок", false);

			ItemListScreen itemScreen = new ItemListScreen(timer.getWorld());
			itemScreen.wrap = false;
			super.setPageInfo(itemScreen);
			super.resetPage();
		}
	}

	public void onText(ByteReader reader, String tag) {
		if (tag == "gude") {
			// Takes the page recorded in pageOffset as the current page once its rows arrive.
			currentPage = pageOffset;
			pageCount = reader.readInt();
			unreadCount = reader.readUnsignedShort();

			// The row count comes from a single byte; each row is then read field by field in this
			// fixed order.
			deals = new LogRow[reader.readByte()];
			for (int i = 0; i < deals.length; i++) {
				LogRow deal = new LogRow();
				deal.kind = reader.readInt();
				deal.from = reader.readInt();
				deal.to = reader.readInt();
				deal.amount = reader.readInt();
				deal.rowType = (short) reader.readByte();
				deal.iconType = (short) reader.readByte();
				deal.note = GameUtils.readUnitStats(reader).format(true, false);
				deals[i] = deal;
			}
			super.setItems(deals, true);
		} else if (tag == "marud") {
			// After the mark-all reply, local unread rows (rowType 1) are reset to 0 without
			// fetching the page again.
			unreadCount = 0;
			for (int i = 0; i < deals.length; i++) {
				LogRow deal = deals[i];
				if (deal.rowType == 1) {
					deal.rowType = 0;
				}
			}
		}
	}

	public void onUpdate(TextRenderer renderer, Layout layout, int y) {
		renderer.measureNumber(Palette.lightGray);
		renderer.drawTextCentered("Не просмотрено: " + unreadCount, layout.left,
				y);
		// The list starts one line below the unread counter and is narrowed by one line height.
		super.drawList(renderer, layout, y + layout.lineHeight, layout.width
				- layout.lineHeight);
	}

	public void onSignal(TextField field) {
		if (field == playerIdField) {
			int id = field.getNumber(0);
			if (id <= 0) {
				players.showMessage("Недопустимое значение");
				return;
			}
			totalDealCount = id;
			super.resetPage();
		} else if (field == playerCheckField) {
			int playerId1 = field.getNumber(0);
			int playerId2 = field.getNumber(1);
			// Rejects non-positive ids and the same id twice, e.g. 5 and 5.
			if (playerId1 <= 0 || playerId2 <= 0 || playerId1 == playerId2) {
				players.showMessage("Недопустимое значение");
				return;
			}
			ObjectList args = new ObjectList(2);
			args.addInt(playerId1);
			args.addInt(playerId2);
			// Sends both ids with source -2, matching the two-int payload DealInfoScreen reads for
			// that source.
			channel.send((short) 56, (short) -2, args, true);
		} else {
			super.onSignal(field);
		}
	}

	public void onChat(ItemList menu, String command) {
		if (menu == buttons) {
			if (command.equals("Отметить все прочитанными")) {
				map.post("marud");
			} else if (command.equals("Показать сделки игрока")) {
				combat.show(playerIdField);
			} else if (command.equals("Показать все сделки")) {
				totalDealCount = 0;
				super.resetPage();
			} else if (command.equals("Проверка игроков")) {
				combat.show(playerCheckField);
			} else {
				super.onChat(menu, command);
			}
		}
	}

	protected void onItemSelected(int index, String label) {
		LogRow selectedDeal = deals[index];
		// Decrements the counter only for an unread row, so reselecting the same deal does not
		// count twice.
		if (selectedDeal.rowType == 1) {
			selectedDeal.rowType = 0;
			unreadCount -= 1;
		}
		ObjectList args = new ObjectList(1);
		args.add(selectedDeal);
		channel.send((short) 56, (short) -1, args, true);
	}

	protected void fillMenu(ItemList menu) {
		if (menu == buttons) {
			ObjectList options = new ObjectList();
			super.addButtons(options);
			if (unreadCount > 0) {
				options.add((Object) "Отметить все прочитанными");
			}
			if (totalDealCount > 0) {
				options.add((Object) "Показать все сделки");
			}
			options.add((Object) "Показать сделки игрока");
			options.add((Object) "Проверка игроков");
			buttons.setItems(options);
		}
		units.fillMenu(menu);
	}

	protected void sendPage(int page, int limit) {
		QueryBuilder query = new QueryBuilder("gude");
		query.put("pid", totalDealCount);
		query.put("pl", page);
		query.put("c", limit);
		map.post(query);
	}
}
