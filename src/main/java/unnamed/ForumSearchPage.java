/*
 * Lists forum sections sent back for the "gfp" command, and lets the user refresh the list, search
 * it by keywords or jump to another page. onData with code 1 sets up the bars and list header and
 * then sends "gfp". The reply is parsed in onText into topics, which become the list items. Both a
 * keyword search and a chosen section go through packetSender.sendRequest with 79; keywords use
 * subcode -2 and a selected topic uses -1.
 */
package unnamed;

public final class ForumSearchPage extends ListScreen {
	private TopicEntry[] topics;
	private final TextField keywordInput = new TextField(30, "Ключевые слова");
	private final ItemList searchMenu;

	public ForumSearchPage(ContextBundle bundle) {
		super(bundle);
		this.searchMenu = menuFactory.create(new String[]{"Обновить", "Поиск по заголовкам", "Перейти к..."});
	}

	public final void onData(short code, ObjectList args) {
		if (code == 1) {
			this.screenBar.setSoftKeys("Меню", "Назад", "");
			this.titleBar.setTitle("Разделы форума", false);
			super.setListInfo(new ListHeader());
			this.requestRefresh();
		}

	}

	public final void onText(ByteReader reader, String command) {
		if (command == "gfp") {
			// The array is sized from an unsigned short count, so a count of 0 gives an empty
			// list. Each entry is then read in a fixed order: id, title, post count, stats. That
			// order must match the stream exactly.
			this.topics = new TopicEntry[reader.readUnsignedShort()];

			for (int i = 0; i < this.topics.length; ++i) {
				TopicEntry topic;
				(topic = new TopicEntry()).id = reader.readUnsignedShort();
				topic.title = reader.readString();
				topic.postCount = reader.readShort();
				topic.info = GameUtils.readUnitStats(reader).format(true, false);
				this.topics[i] = topic;
			}

			super.setItems(this.topics, true);
		}

	}

	public final void onCode(short code) {
		if (code == 1) {
			menuFactory.fill(this.searchMenu);
		} else {
			super.onCode(code);
		}

	}

	public final void onSignal(TextField field) {
		if (field == this.keywordInput) {
			final String keywords;
			// An empty keyword string shows a notice and sends nothing.
			if ((keywords = this.keywordInput.getValue(0)).equals("")) {
				this.notifier.show("Недопустимое значение");
				return;
			}

			ObjectList args;
			(args = new ObjectList(1)).add(keywords);
			this.packetSender.sendRequest((short) 79, (short) -2, args, true);
		}

	}

	public final void onChat(ItemList menu, String choice) {
		if (menu == this.searchMenu) {
			// This branch does not return, but the later choice checks cannot match the same
			// string.
			if (choice.equals("Обновить")) {
				this.requestRefresh();
			}

			if (choice.equals("Поиск по заголовкам")) {
				this.keywordInput.setValue(0, "");
				this.navigator.show(this.keywordInput);
				return;
			}

			if (choice.equals("Перейти к...")) {
				menuFactory.fill(this.pageSelector.getMenu((short) 1));
			}
		}

	}

	protected final void onItemSelected(int index, String label) {
		// The index is used directly on topics, which relies on the list holding the same array,
		// in the same order, that setItems received.
		final TopicEntry topic = this.topics[index];
		ObjectList args;
		(args = new ObjectList(1)).add(topic);
		this.packetSender.sendRequest((short) 79, (short) -1, args, true);
	}

	private void requestRefresh() {
		this.requestSender.sendCommand("gfp");
	}
}
