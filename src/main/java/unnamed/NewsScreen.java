/*
 * Shows a paged list of news entries from the server and lets a user post a new one. Packet type
 * 0x01 sets up the pager and asks for page 0 with a "gne" request. The reply to that request, or
 * to an "adne" post, carries the rows per page, an entry count and the entries, which fill the
 * pager. Both requests send the page index and GameState.slot2.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameState;

public class NewsScreen extends PagedScreen {
	private MessageEntry[] newsItems = new MessageEntry[0];
	private final InputForm newsTextInput = new InputForm(400, "Текст");

	public void handleServer(short type, Packet pkt) {
		switch (type) {
			case 0x01:
				GameClient.showInput("Новости", false);

				ViewOptions options = new ViewOptions();
				options.minIndex = GameState.slot2;
				options.step = 2;
				options.showHeader = false;

				super.setPager(options);
				// Reset so the first reply lands on page 0, because onResponse copies pageOffset
				// into pageIndex.
				super.pageOffset = 0;

				onPageSelect(0);
				break;
		}
	}

	public void update() { }

	public void onResponse(DataReader reader, String cmd) {
		if (cmd == "gne" || cmd == "adne") {
			int width = GameClient.getWidth();
			// Entry text width is the client width minus 5; for example, a width of 40 gives 35.
			int maxLength = width - 3 - 2;

			rowsPerPage = reader.readByte();
			newsItems = new MessageEntry[reader.readCount()];

			for (int i = 0; i < newsItems.length; ++i) {
				newsItems[i] = MessageEntry.read(reader, maxLength, GameUtil.itemDefBigM);
			}

			super.setItems(newsItems, false);
			// Returns to the page saved in pageOffset before the request was sent.
			super.pageIndex = super.pageOffset;
		}
	}

	public void onInputSubmit(InputForm input) {
		if (input == newsTextInput) {
			// Saves the current page so the "adne" reply shows the same page again.
			super.pageOffset = super.pageIndex;

			String text = newsTextInput.getText(0);
			Request cmd = new Request("adne");
			cmd.putString("t", text);
			cmd.putInt("pl", super.pageIndex);
			cmd.putInt("c", GameState.slot2);

			GameClient.setSessionInfo(cmd);
		} else if (input == GameClient.gotoPageField) {
			super.onInputSubmit(input);
		}
	}

	public void onSelect(short buttonId) { }

	
	public void onMenuAction(ChoiceMenu menu, String action) {
		if (menu == super.navButtons) {
			if (action.equals("Перейти к...")) {
				onNavigate(GameClient.mainMenu);
			} else if (action.equals("Добавить новость")) {
				GameClient.setActiveField(newsTextInput);
			} else {
				super.onMenuAction(menu, action);
			}
		}
	}

	
	protected void onRefresh() { }

	protected void onNavigate(ChoiceMenu menu) {
		if (menu == super.navButtons) {
			Packet pkt = new Packet();
			super.addNavButtons(pkt);

			// "Добавить новость" is offered only when GameUtil.hasAllFlags accepts
			// GameState.counter7 with 2.
			if (GameUtil.hasAllFlags(GameState.counter7, 2)) {
				pkt.add("Добавить новость");
			}

			pkt.add("Перейти к...");
			super.navButtons.setItems(pkt);
		}

		// Any menu is opened, but only navButtons has its items rebuilt first.
		GameClient.openMenu(menu);
	}


	protected void onPageSelect(int index) {
		Request cmd = new Request("gne");
		cmd.putInt("pl", index);
		cmd.putInt("c", GameState.slot2);

		GameClient.setSessionInfo(cmd);
	}
}
