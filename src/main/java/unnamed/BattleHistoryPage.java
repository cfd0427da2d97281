/*
 * Shows a player's or a clan's attack history as pages loaded from the server, and lets the user
 * open one entry in a detail view. handleServer picks the history type and title, works out how
 * many rows fit, and asks for the first page; onResponse then fills entries and commits the
 * requested offset. Two modes share the cursor and the loaded page. HISTORY_SELECT draws the list,
 * and HISTORY_VIEW draws one entry. Key, pointer and swipe input pass through moveSelection,
 * moveCursor, changePage and goToPage, and page loads start only in list mode.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public class BattleHistoryPage implements ScreenListener
{
	// [константы]

	private static final short HISTORY_SELECT = 1;
	private static final short HISTORY_VIEW = 2;

	/**
	 * These codes are both the packet types that handleServer accepts and the "ht" value sent with
	 * every request.
	 */
	private static final short HISTORY_TYPE_PLAYER = 1;
	private static final short HISTORY_TYPE_CLAN = 2;

	private static final String MENU_GOTO = "\u041a \u0441\u0442\u0440\u0430\u043d\u0438\u0446\u0435";
	private static final String MENU_NEXT = "\u0421\u043B\u0435\u0434. \u0441\u0442\u0440.";
	private static final String MENU_PREV = "\u041F\u0440\u0435\u0434. \u0441\u0442\u0440.";
	private static final String MENU_REFRESH = "\u041E\u0431\u043D\u043E\u0432\u0438\u0442\u044C";
	private static final String MENU_SHOW_MAP = "\u041F\u043E\u043A\u0430\u0437\u0430\u0442\u044C \u043D\u0430 \u043A\u0430\u0440\u0442\u0435";
	private static final String TITLE_CLAN_ATTACK_HISTORY = "\u0418\u0441\u0442\u043E\u0440\u0438\u044F \u043D\u0430\u043F\u0430\u0434\u0435\u043D\u0438\u0439 \u043A\u043B\u0430\u043D\u0430";
	private static final String TITLE_ATTACK_HISTORY = "\u0418\u0441\u0442\u043E\u0440\u0438\u044F \u043D\u0430\u043F\u0430\u0434\u0435\u043D\u0438\u0439";

	// [поля]

	private short mode;
	/**
	 * Set to the number of tile rows that fit in the available height minus one. For example, 480
	 * / 20 - 1 = 23.
	 */
	private int rowsPerPage;
	private int currentOffset;
	/**
	 * Holds the offset of the pending request. It is copied into currentOffset only when the reply
	 * arrives, so the page label and paging math keep matching the rows still on screen.
	 */
	private int requestedOffset;

	private int totalCount = 0;
	private int selectedIndex;
	private int historyType;
	/**
	 * Starts as an empty array so that drawing and input handlers that read entries.length work
	 * before the first reply.
	 */
	private StateSnapshot[] entries;
	private StateSnapshot selectedEntry;

	private final ScrollAccumulator swipeTracker = new ScrollAccumulator();

	/**
	 * Has no items at construction; showMenu rebuilds its item list every time it opens.
	 */
	private final ChoiceMenu optionsMenu = new ChoiceMenu(null);
	private final ChoiceMenu showOnMapButton = new ChoiceMenu(new String[] {
		MENU_SHOW_MAP
	});

	// [конструктор]

	public BattleHistoryPage()
	{
		entries = new StateSnapshot[0];
	}

	// [обработка серверных пакетов]

	public final void handleServer(short type, Packet packet)
	{
		// Any other type is ignored and leaves all state as it was.
		if (type == HISTORY_TYPE_PLAYER || type == HISTORY_TYPE_CLAN)
		{
			String title = "";
			if (type == HISTORY_TYPE_PLAYER)
			{
				title = TITLE_ATTACK_HISTORY;
				historyType = HISTORY_TYPE_PLAYER;
			}
			else if (type == HISTORY_TYPE_CLAN)
			{
				title = TITLE_CLAN_ATTACK_HISTORY;
				historyType = HISTORY_TYPE_CLAN;
			}
			GameClient.showInput(title, false);
			mode = HISTORY_SELECT;
			rowsPerPage = GameClient.getAvailableHeight() / GameData.tileSize
					- 1;
			// Every newly opened history starts at offset 0.
			requestPage(0);
		}
	}

	// [обновление]

	public final void update()
	{
	}

	// [обработка ответа сервера]

	public final void onResponse(DataReader reader, String requestType)
	{
		if (requestType == "gah")
		{
			// The reply holds an int total count, a short row count, and that many snapshots.
			totalCount = reader.readInt();
			entries = new StateSnapshot[reader.readShort()];
			for (int i = 0; i < entries.length; i++)
			{
				entries[i] = StateSnapshot.read(reader);
			}
			// The cursor is reset because the old index may lie past the end of the new, shorter
			// page.
			selectedIndex = 0;
			currentOffset = requestedOffset;
		}
	}

	// [отрисовка]

	public final void draw(Canvas canvas, int screenWidth, int screenHeight,
			int area)
	{
		int y = area;
		canvas.setColor(GameData.textColor);
		if (mode == HISTORY_SELECT)
		{
			// The marker's y uses the same one-tile-per-row step as the loop below, so it lines up
			// with row selectedIndex.
			canvas.draw(GameUtil.itemDefT, 2, area + selectedIndex * GameData.tileSize);
			int textX = 2 + (GameData.roomLimit + 2);
			for (int i = 0; i < entries.length; i++)
			{
				StateSnapshot entry = entries[i];
				if (entry.locked)
				{
					canvas.draw(GameUtil.itemDefBigL, textX, y);
				}
				canvas.draw(entry.footer.owner.getName() + " - " + entry.title,
						textX + GameData.roomLimit + 2, y);
				y += GameData.tileSize;
			}
			// The page label sits one tile above the footer.
			int pageLabelY = screenHeight - GameClient.getFooterHeight()
					- GameData.tileSize;
			canvas.drawCentered(GameUtil.formatPageLabel(
					currentOffset,
					rowsPerPage,
					totalCount), screenWidth, pageLabelY);
		}
		else if (mode == HISTORY_VIEW)
		{
			canvas.setColor(GameData.pointerColor);
			// Each arrow is drawn only when a neighbouring entry exists in that direction.
			if (selectedIndex > 0)
			{
				canvas.draw("<", 2, (screenHeight - GameData.cellWidth) / 2);
			}
			if (selectedIndex < entries.length - 1)
			{
				canvas.draw(">", screenWidth - 2 - GameUtil.lookupString(">",
						GameClient.chatPanel), (screenHeight - GameData.cellWidth) / 2);
			}
			canvas.setColor(GameData.textColor);
			canvas.drawCentered(selectedIndex + 1 + "/" + entries.length, screenWidth, area);
			y += GameData.tileSize;
			canvas.drawCentered(selectedEntry.title, screenWidth, y);
			y += GameData.tileSize;
			// Each half of the screen gets one slot, less the left margin and the width of "<".
			// The header goes on the left and the footer on the right.
			int slotWidth = screenWidth / 2 - 2
					- GameUtil.lookupString("<", GameClient.chatPanel);
			selectedEntry.header.draw(canvas, 2 + GameUtil.lookupString("<",
					GameClient.chatPanel), y, slotWidth);
			selectedEntry.footer.draw(canvas, screenWidth / 2, y, slotWidth);
		}
	}

	// [нажатия клавиш]

	public final void onPress(KeyEvent event)
	{
		switch (event.code)
		{
		// Codes 1 and 3 go through moveCursor, which pages in list mode and steps entries in view
		// mode. Codes 2 and 4 wrap the cursor within the page, in list mode only.
		case 0:
			openSelected();
			return;
		case 1:
			moveCursor(-1);
			return;
		case 2:
			moveSelection(-1);
			return;
		case 3:
			moveCursor(+1);
			break;
		case 4:
			moveSelection(+1);
			return;
		}
	}

	public final void onRelease(KeyEvent event)
	{
		// Code 9 opens the menu for the current mode. Code 10 goes back from the view to the list,
		// or leaves the screen when already in the list.
		if (event.code == 9)
		{
			if (mode == HISTORY_SELECT)
			{
				showMenu(optionsMenu);
				return;
			}
			if (mode == HISTORY_VIEW)
			{
				showMenu(showOnMapButton);
				return;
			}
		}
		else if (event.code == 10)
		{
			if (mode == HISTORY_SELECT)
			{
				GameClient.popScreen();
				return;
			}
			if (mode == HISTORY_VIEW)
			{
				mode = HISTORY_SELECT;
			}
		}
	}

	public final void onInputSubmit(InputForm input)
	{
		if (input == GameClient.gotoPageField)
		{
			int requestedPage = input.getInt(0);
			// Page numbers are 1-based. Any value outside 1..maxPage shows a message and sends no
			// request.
			int maxPage = GameUtil.calcPageTotal(totalCount, rowsPerPage);
			if (requestedPage > 0 && requestedPage <= maxPage)
			{
				goToPage(requestedPage);
				return;
			}
			GameClient.showMessage((Object) "\u041D\u0435\u0434\u043E\u043F\u0443\u0441\u0442\u0438\u043C\u043E\u0435 \u0437\u043D\u0430\u0447\u0435\u043D\u0438\u0435");
		}
	}

	public final void onSelect(short selection)
	{
	}

	public final void onScroll(PointerEvent event)
	{
		if (mode == HISTORY_SELECT)
		{
			// The row comes from the pointer y divided by the tile height. A hit on a loaded row
			// moves the cursor there and opens it in one step.
			int itemIndex = event.y / GameData.tileSize;
			if (itemIndex >= 0 && itemIndex < entries.length)
			{
				selectedIndex = itemIndex;
				openSelected();
			}
			return;
		}
		if (mode == HISTORY_VIEW)
		{
			int screenWidth = GameClient.getWidth();
			// The width is split into quarters. On a 240-wide screen, x < 60 steps back, x < 180
			// opens the menu, and anything further right steps forward.
			if (event.x < screenWidth / 4)
			{
				moveCursor(-1);
				return;
			}
			if (event.x < 3 * screenWidth / 4)
			{
				showMenu(showOnMapButton);
				return;
			}
			moveCursor(+1);
		}
	}

	public final void onMouse(ScrollEvent event)
	{
		if (mode == HISTORY_SELECT)
		{
			int step = swipeTracker.step(event);
			if (step != 0)
			{
				// The tracker returns a non-zero step only once a swipe is far enough; that step
				// then pages the list.
				changePage(step);
			}
			return;
		}
		if (mode == HISTORY_VIEW)
		{
			int threshold = GameClient.getWidth() / 4;
			if (Math.abs(event.dx) > threshold)
			{
				// The entry moves against the drag direction. With width 240 the threshold is 60,
				// so dx = -100 calls moveCursor(+1).
				moveCursor(-event.dx / Math.abs(event.dx));
			}
		}
	}

	// [действия]

	public final void onMenuAction(ChoiceMenu menu, String actionName)
	{
		if (menu == optionsMenu)
		{
			if (actionName.equals(MENU_GOTO))
			{
				GameClient.setActiveField(GameClient.gotoPageField);
				return;
			}
			if (actionName.equals(MENU_REFRESH))
			{
				goToPage(1);
				return;
			}
			if (actionName.equals(MENU_NEXT))
			{
				changePage(1);
				return;
			}
			if (actionName.equals(MENU_PREV))
			{
				changePage(-1);
			}
		}
		else if (menu == showOnMapButton && actionName.equals(MENU_SHOW_MAP))
		{
			// The footer owner of the open entry is passed to the screen that shows the map.
			Packet packet = new Packet(1);
			packet.add(selectedEntry.footer.owner);
			GameClient.showScreen((short) 2, (short) 2, packet, false);
		}
	}

	private void openSelected()
	{
		// Does nothing on an empty page, so the list mode never indexes an empty array.
		if (entries.length == 0)
		{
			return;
		}
		if (mode == HISTORY_SELECT)
		{
			selectedEntry = entries[selectedIndex];
			mode = HISTORY_VIEW;
			return;
		}
		if (mode == HISTORY_VIEW)
		{
			showMenu(showOnMapButton);
		}
	}

	private void showMenu(ChoiceMenu menu)
	{
		if (menu == optionsMenu)
		{
			Packet options = new Packet();
			options.add((Object) MENU_REFRESH);
			int currentPage = GameUtil.calcPageNumber(currentOffset, rowsPerPage);
			int totalPages = GameUtil.calcPageTotal(totalCount, rowsPerPage);
			// Next is offered only before the last page and Prev only after page 1. Refresh and
			// the page jump are always listed.
			if (currentPage < totalPages)
			{
				options.add((Object) MENU_NEXT);
			}
			if (currentPage > 1)
			{
				options.add((Object) MENU_PREV);
			}
			options.add((Object) MENU_GOTO);
			optionsMenu.setItems(options);
		}
		GameClient.openMenu(menu);
	}

	private void moveSelection(int direction)
	{
		int total = entries.length;
		if (mode != HISTORY_SELECT || total == 0)
		{
			return;
		}
		selectedIndex += direction;
		// Wraps around, so with 5 rows, stepping back from row 0 gives -1 and then 4.
		while (selectedIndex < 0)
		{
			selectedIndex += total;
		}
		while (selectedIndex >= total)
		{
			selectedIndex -= total;
		}
	}

	private void moveCursor(int direction)
	{
		if (mode == HISTORY_SELECT)
		{
			changePage(direction);
			return;
		}
		if (mode == HISTORY_VIEW)
		{
			int total = entries.length;
			selectedIndex += direction;
			// The view clamps at both ends instead of wrapping.
			if (selectedIndex < 0)
			{
				selectedIndex = 0;
			}
			else if (selectedIndex >= total)
			{
				selectedIndex = total - 1;
			}
			selectedEntry = entries[selectedIndex];
		}
	}

	private void changePage(int direction)
	{
		if (mode != HISTORY_SELECT)
		{
			return;
		}
		int currentPage = GameUtil.calcPageNumber(currentOffset, rowsPerPage);
		int totalPages = GameUtil.calcPageTotal(totalCount, rowsPerPage);
		int targetPage = currentPage + direction;
		// Targets outside 1..totalPages are dropped, so paging past either end does nothing.
		if (targetPage > 0 && targetPage <= totalPages)
		{
			goToPage(targetPage);
		}
	}

	private void goToPage(int page)
	{
		// Converts a 1-based page to a row offset; page 3 with 23 rows gives 46.
		int offset = (page - 1) * rowsPerPage;
		if (mode == HISTORY_SELECT)
		{
			requestPage(offset);
		}
	}

	private void requestPage(int offset)
	{
		requestedOffset = offset;
		// The request carries the history type, the start offset and the row count; the reply
		// comes back through onResponse.
		Request request = new Request("gah");
		request.put("ht", historyType);
		request.put("pl", offset);
		request.put("c", rowsPerPage);
		GameClient.setSessionInfo(request);
	}
}
