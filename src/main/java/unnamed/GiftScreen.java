/*
 * Runs a screen that pages through another player's gifts, opens one gift in detail, and lets the
 * user send a gift to that player. The mode field drives everything: 1 is the gift list, 2 the
 * detail view, 3 the gift picker, and every input handler dispatches on it. handleServer with code
 * 1 stores the player name, sizes the page and requests the first page. A "gug" reply in
 * onResponse fills the list, and a "ggi" reply confirms a sent gift. Sending goes from the action
 * menu to mode 3, then to the description input, and onSelect with 1 builds the "ggi" request.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

public class GiftScreen implements ScreenListener {
	private short mode;
	private final ChoiceMenu actionMenu;
	private final InputForm descriptionInput;
	private final ScrollList giftList;
	private final ScrollList itemList;
	private String senderName;
	private String description;
	private int page;
	private int pageStart;
	private int totalCount;
	private int pageStep;
	private LabelRow selectedGift;
	private LabelRow[] gifts;
	private final Packet items;

	public GiftScreen() {
		this.senderName = "";
		this.totalCount = 0;
		this.actionMenu = new ChoiceMenu(new String[] { "Обновить", "След. стр.", "Пред. стр.", "Сделать подарок" });
		this.descriptionInput = new InputForm(100, "Описание подарка");
		this.giftList = new ScrollList();
		this.itemList = new ScrollList();
		this.gifts = new LabelRow[0];
		this.items = new Packet();
	}

	public final void handleServer(final short n, final Packet packet) {
		if (n == 1) {
			// Rows per page are the available height, less one tile for the header line, divided
			// by the row step. For example, height 300, tile 20 and step 40 give 7.
			this.pageStep = (GameClient.getAvailableHeight() - GameData.tileSize) / LabelRow.computeWidth();
			this.senderName = (String)packet.first();
			this.setMode((short)1);
			this.requestPage(0);
		}
	}

	public final void update() {
	}

	public final void onResponse(final DataReader dataReader, final String s) {
		if (s == "gug") {
			// pageStart changes only when a reply arrives, so the header shows the page actually
			// loaded, while page keeps the offset last requested.
			this.pageStart = this.page;
			final int width = GameClient.getWidth();
			this.totalCount = dataReader.readInt();
			this.gifts = new LabelRow[dataReader.readShort()];
			for (int i = 0; i < this.gifts.length; ++i) {
				this.gifts[i] = LabelRow.read(dataReader, width);
			}
			final ItemBatch config;
			(config = new ItemBatch(this.gifts)).lineHeight = GameClient.getAvailableHeight() - GameData.tileSize;
			config.cellWidth = LabelRow.computeWidth();
			this.giftList.applyConfig(config);
		} else if (s == "ggi") {
			// Subtracts the same 5 locally that confirmSelection requires before a gift can be
			// started.
			GameState.resourceCount3 -= 5;
			GameClient.showMessage("Успешно сделано");
		}
	}

	public final void draw(final Canvas canvas, final int n, final int n2, final int n3) {
		int n4 = n3;
		canvas.setColor(GameData.textColor);
		if (this.mode == 1) {
			// The range header takes one tile, so the list is drawn one tile lower; onScroll
			// subtracts tileSize to match.
			canvas.drawString(GameUtil.formatPageRange(this.pageStart, this.gifts.length, this.totalCount), n, n3);
			final int n5 = n3 + GameData.tileSize;
			this.giftList.draw(canvas, n, n5);
		} else if (this.mode == 2) {
			// Paints each line of the chosen gift, stepping down by the row height, then draws its
			// remaining rows below them.
			for (int i = 0; i < this.selectedGift.lineCount(); ++i) {
				this.selectedGift.paint(i, canvas, 2, n4);
				n4 += LabelRow.computeWidth();
			}
			this.selectedGift.renderRows(canvas, 2, n4);
		} else if (this.mode == 3) {
			this.itemList.draw(canvas, n, n3);
		}
	}

	public final void onPress(final KeyEvent keyEvent) {
		switch (keyEvent.keyCode) {
			case 0: {
				this.confirmSelection();
				break;
			}
			case 2:
			case 4: {
				// Key 2 moves the selection back by one and key 4 moves it forward.
				this.scrollList((keyEvent.keyCode == 2) ? -1 : 1);
				break;
			}
			default: {}
		}
	}

	public final void onRelease(final KeyEvent keyEvent) {
		if (keyEvent.keyCode == 9) {
			if (this.mode == 1) {
				GameClient.openMenu(this.actionMenu);
			} else if (this.mode == 3) {
				this.confirmSelection();
			}
		} else if (keyEvent.keyCode == 10) {
			if (this.mode == 1) {
				GameClient.goBack();
			} else if (this.mode == 2) {
				this.setMode((short)1);
			} else if (this.mode == 3) {
				this.setMode((short)1);
			}
		}
	}

	public final void onInputSubmit(final InputForm inputForm) {
		if (inputForm == this.descriptionInput) {
			this.description = inputForm.getText(0);
			GameClient.showStatus("Сделать подарок", (short)1);
		}
	}

	public final void onScroll(final PointerEvent pointerEvent) {
		if (this.mode == 3) {
			if (this.itemList.selectAt(pointerEvent.position)) {
				this.confirmSelection();
			}
		} else if (this.mode == 1 && this.giftList.selectAt(pointerEvent.position - GameData.tileSize)) {
			this.confirmSelection();
		}
	}

	public final void onMouse(final ScrollEvent scrollEvent) {
		if (this.mode == 1) {
			this.giftList.handleInput(scrollEvent);
		} else if (this.mode == 3) {
			this.itemList.handleInput(scrollEvent);
		}
	}

	public final void onSelect(final short n) {
		if (n == 1) {
			// The badge at the picker's selected index supplies the gift code, sent with the
			// recipient name and the entered description.
			final IconBadge iconBadge = (IconBadge)this.items.get(this.itemList.getSelectedIndex());
			final Request sessionInfo;
			(sessionInfo = new Request("ggi")).putString("n", this.senderName);
			sessionInfo.putInt("ty", iconBadge.getCode());
			sessionInfo.putString("te", this.description);
			GameClient.setSessionInfo(sessionInfo);
		}
	}

	public final void onMenuAction(final ChoiceMenu menu, final String s) {
		if (menu == this.actionMenu) {
			if (s.equals("Сделать подарок")) {
				GameClient.closeMenu();
				// Blocks gifting when the viewed name equals GameState.text1.
				if (this.senderName.equals(GameState.text1)) {
					GameClient.showMessage("Вы не можете сделать подарок самому себе");
					return;
				}
				this.setMode((short)3);
			} else {
				// The next page adds pageStep with no upper bound. The previous page subtracts
				// only a full step, so the offset never goes negative. With step 7, a start of 7
				// goes to 0, while a start of 3 stays at 3. Refresh re-requests the current start.
				int pageStart = this.pageStart;
				if (s.equals("След. стр.")) {
					pageStart = this.pageStart + this.pageStep;
				} else if (s.equals("Пред. стр.") && this.pageStart >= this.pageStep) {
					pageStart = this.pageStart - this.pageStep;
				}
				this.requestPage(pageStart);
			}
		}
	}

	private void scrollList(final int n) {
		if (this.mode == 1) {
			this.giftList.scrollBy(n);
		} else if (this.mode == 3) {
			this.itemList.scrollBy(n);
		}
	}

	private void confirmSelection() {
		if (this.mode == 1) {
			// An empty page has no row to select, so it stays in list mode.
			if (this.gifts.length == 0) {
				return;
			}
			this.selectedGift = this.gifts[this.giftList.getSelectedIndex()];
			this.setMode((short)2);
		} else if (this.mode == 3) {
			// At least 5 of resourceCount3 are needed before the description input opens.
			if (5 > GameState.resourceCount3) {
				GameClient.showMessage("Недостаточно монет Востока");
				return;
			}
			GameClient.setActiveField(this.descriptionInput);
		}
	}

	private void setMode(final short mode) {
		if (mode == 2) {
			GameClient.showTitle("");
		} else if (mode == 3) {
			// The picker is filled only on its first opening: one IconBadge per entry in
			// headquartersNames, with codes starting at 1.
			if (this.items.isEmpty()) {
				for (short n = 1; n <= GameUtil.headquartersNames.length; ++n) {
					final IconBadge iconBadge = new IconBadge(n);
					this.items.add(iconBadge);
				}
				final ItemBatch config;
				(config = new ItemBatch(this.items)).lineHeight = GameClient.getAvailableHeight();
				config.cellWidth = IconBadge.defaultHeight();
				this.itemList.applyConfig(config);
			}
			GameClient.showTitle("Выбрать");
		} else {
			GameClient.showTitle("Меню");
		}
		// The heading below is chosen from the new mode, so the mode must be assigned first.
		this.mode = mode;
		String s = "";
		if (this.mode == 1) {
			s = new StringBuffer().append("Подарки ").append(this.senderName).toString();
		} else if (this.mode == 2) {
			s = "Информация о подарке";
		} else if (this.mode == 3) {
			s = "Сделать подарок";
		}
		GameClient.showInput(s, false);
	}

	private void requestPage(final int page) {
		// Only the requested offset is kept here. The reply's handling copies it into pageStart.
		this.page = page;
		final Request sessionInfo;
		(sessionInfo = new Request("gug")).putString("n", this.senderName);
		sessionInfo.putInt("pl", page);
		sessionInfo.putInt("c", this.pageStep);
		GameClient.setSessionInfo(sessionInfo);
	}
}
