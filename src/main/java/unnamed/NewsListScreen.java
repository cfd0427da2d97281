/*
 * Pages through news entries and lets users with config flag 2 post a new item. sendPage posts gne
 * for one page, and adding news posts adne with the text plus the current paging. Both replies are
 * parsed by the same code in onText. Other menu commands go through the shared input or the paged
 * base.
 */
package unnamed;

public final class NewsListScreen extends PagedScreen {
	private MessageEntry[] newsItems;
	private final TextField textField;

	public NewsListScreen(ContextBundle b) {
		super(b);
		newsItems = null;
		textField = new TextField(2000, "Текст");
	}

	public void onData(short source, ObjectList items) {
		if (source == 1) {
			session.setSoftKeys("Меню", "Назад", "");
			world.setTitle("Новости", false);

			ItemListScreen itemScreen = new ItemListScreen(timer.getPage());
			itemScreen.style = 2;
			itemScreen.wrap = false;
			super.setPageInfo(itemScreen);
			super.resetPage();
		}
	}

	public void onText(ByteReader reader, String tag) {
		if (tag == "gne" || tag == "adne") {
			// Both replies share one layout: a short page count, a byte item count, then that many
			// entries.
			pageCount = reader.readShort();
			newsItems = new MessageEntry[reader.readByte()];
			for (int i = 0; i < newsItems.length; i++) {
				newsItems[i] = GameUtils.readSpriteEntry(reader,
						GameUtils.newsNotif);
			}
			super.setItems(newsItems, false);
			// Set after the items, so the page recorded before the request becomes current only
			// once its data is shown.
			currentPage = pageOffset;
		}
	}

	public void onSignal(TextField field) {
		if (field == textField) {
			// Records the current page so the adne reply, handled like a page reply, lands on it.
			pageOffset = currentPage;
			String text = textField.getText(0);
			QueryBuilder query = new QueryBuilder("adne");
			query.putEncoded("t", text);
			query.put("pl", currentPage);
			query.put("c", totalPages);
			map.post(query);
		} else if (resources.accepts(field, (short) 5)) {
			super.onSignal(field);
		}
	}

	public void onChat(ItemList menu, String command) {
		if (menu == buttons) {
			if (command.equals("Перейти к...")) {
				// Routes the shared input through onSignal, where accepts with 5 passes it to the
				// paged base.
				onSignal(events.getInput((short) 1));
			} else if (command.equals("Добавить новость")) {
				combat.show(textField);
			} else {
				super.onChat(menu, command);
			}
		}
	}

	protected void onItemSelected(int index, String label) {
	}

	protected void fillMenu(ItemList menu) {
		if (menu == buttons) {
			ObjectList options = new ObjectList();
			super.addButtons(options);
			if (config.isSet(2)) {
				options.add((Object) "Добавить новость");
			}
			options.add((Object) "Перейти к...");
			buttons.setItems(options);
		}
		units.fillMenu(menu);
	}

	protected void sendPage(int page, int limit) {
		QueryBuilder query = new QueryBuilder("gne");
		query.put("pl", page);
		query.put("c", limit);
		map.post(query);
	}
}
