/*
 * Runs a shop screen with three modes: 1 is the main menu, 2 the RGB colour editor and 3 the
 * premium list. handleServer with type 1 enters mode 1 and sends the "gpi" command, and onResponse
 * then fills in the balance, prices, premium tables and top-up texts. Key presses, pointer clicks
 * and input submissions move selectedIndex and call confirmSelection, which opens an input field,
 * switches mode or asks for confirmation with id 1, 2 or 3. onSelect turns that id into a "chni",
 * "chnc" or "prpr" request after a balance check, and selectedIndex is shared by all modes and
 * reset by setMode.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

public class NickShopScreen implements ScreenListener {
	/**
	 * Current view: 1 is the main menu, 2 the colour editor and 3 premium; any other value draws
	 * no rows and makes getItemCount return 0.
	 */
	private short mode;
	
	private short nickPrice = 0;
	private short colorPrice = 0;
	
	/**
	 * Row index in the current mode; it also indexes rgb in mode 2 and the premium arrays in mode
	 * 3.
	 */
	private int selectedIndex;
	
	private final Packet mainMenu;
	private final Packet colorMenu;
	private final InputForm colorInput = new InputForm(3, "");
	
	private String newNick;
	
	private String premiumLeftText;
	
	private Icon colorPreview;
	/**
	 * Red, green and blue components, each clamped to 0..255 by onInputSubmit; the index matches
	 * the colour-menu row.
	 */
	private final int[] rgb;
	
	/**
	 * Parallel with premiumDays: offer i gives premiumDays[i] days for premiumPrices[i]. Both
	 * start empty, so mode 3 shows no offers until the gpi reply arrives.
	 */
	private int[] premiumPrices;
	private int[] premiumDays;
	private String[] premiumBenefits;
	
	private String[] topUpOptions;
	
	public NickShopScreen() {
		BitFlag separator = BitFlag.of(GameData.areaHeight);
		
		mainMenu = new Packet();
		// Column 2 holds the price text; it shows 0 until onResponse rewrites it from the gpi
		// reply.
		mainMenu.addItem(new FlowRow(new Object[] {"Изменить ник",                  separator, nickPrice +  "", GameUtil.itemDefBigQ}));
		mainMenu.addItem(new FlowRow(new Object[] {"Изменить цвет ника",            separator, colorPrice +  "", GameUtil.itemDefBigQ}));
		mainMenu.addItem(new FlowRow(new Object[] {"Премиум"}));
		mainMenu.addItem(new FlowRow(new Object[] {"Пополнить баланс"}));
		
		rgb = new int[] {0, 0, 0};
		// Builds a black preview up front, so colorPreview exists before mode 2 draws it or
		// onSelect sends it.
		updateColorPreview();
		
		colorMenu = new Packet();
		colorMenu.addItem(new FlowRow(new Object[] {"Красный",  "(0-255):", separator, "0"}));
		colorMenu.addItem(new FlowRow(new Object[] {"Зелёный",  "(0-255):", separator, "0"}));
		colorMenu.addItem(new FlowRow(new Object[] {"Синий",    "(0-255):", separator, "0", GameData.menuSelectColor}));
		colorMenu.addItem(new FlowRow(new Object[] {"Изменить цвет ника"}));
		
		premiumPrices = new int[0];
		premiumDays = new int[0];
	}

	public final void handleServer(short type, Packet request) {
		GameClient.showTitle("Выбрать");
		GameClient.showInput("Лавка Востока", true);
		
		if (type == 1) {
			setMode((short) 1);
			GameClient.sendCommand("gpi");
		}
	}
	
	public final void update() {}

	public final void onResponse(DataReader response, String request) {
		// Fields are read in the order the server writes them: balance, premium time, two prices,
		// then four length-prefixed arrays.
		if (request == "gpi") {
			GameState.resourceCount3 = response.readInt();
			setPremiumText(response.readSmallInt());
			
			nickPrice = response.readShort();
			((FlowRow) mainMenu.getItem(0)).setItem(2, nickPrice +  "");
			colorPrice = response.readShort();
			((FlowRow) mainMenu.getItem(1)).setItem(2, colorPrice +  "");
			
			this.premiumDays = readIntArray(response);
			this.premiumPrices = readIntArray(response);
			this.premiumBenefits = readStringArray(response);
			this.topUpOptions = readStringArray(response);
		} else if (request == "chni") {
			applyNickChange(response);
		} else if (request == "chnc") {
			GameState.resourceCount3 = response.readInt();
			GameClient.showMessage("Успешно сделано");
		} else if (request == "prpr") {
			GameState.resourceCount3 = response.readInt();
			setPremiumText(response.readSmallInt());
			GameClient.showMessage("Успешно сделано");
		}
	}

	public final void draw(Canvas context, int windowWidth, int windowHeight, int yOffset) {
		context.setColor(GameData.textColor);
		
		// The cursor is drawn at the selected row, one tileSize per row below yOffset, before the
		// rows are painted.
		context.drawIcon(GameUtil.itemDefT, 2, yOffset + selectedIndex * GameData.tileSize);
		int indentLeft = 2 + GameData.roomLimit + 2;
		if (mode == 1) {
			for (int i = 0; i < mainMenu.size(); i++) {
				((FlowRow) mainMenu.getItem(i)).paint(0, context, indentLeft, yOffset);
				yOffset += GameData.tileSize;
			}
		} else if (mode == 2) {
			for (int i = 0; i < colorMenu.size(); i++) {
				((FlowRow) colorMenu.getItem(i)).paint(0, context, indentLeft, yOffset);
				yOffset += GameData.tileSize;
			}
			
			context.setIcon(colorPreview);
			context.drawString("Итоговый цвет", indentLeft, yOffset);
		} else if (mode == 3) {
			// With 3 offers, rows 0-2 are offers and row 3 is the benefits line, giving
			// getItemCount 4; the remaining-time line below them cannot be selected.
			for (int i = 0; i < premiumDays.length; i++) {
				String item = "Продлить на " + premiumDays[i] + " дней" + " за" + " " + premiumPrices[i];
				context.drawString(item, indentLeft, yOffset);
				// The currency icon's x offset is the row text's GameUtil.lookupString value for
				// GameClient.chatPanel.
				context.drawIcon(GameUtil.itemDefBigQ, indentLeft + GameUtil.lookupString(item, GameClient.chatPanel), yOffset);
				yOffset += GameData.tileSize;
			}
			context.drawString("Преимущества премиума", indentLeft, yOffset);
			yOffset += GameData.tileSize;
			context.drawString("Осталось премиума: " + premiumLeftText, indentLeft, yOffset);
		}
	}

	/**
	 * Key code 2 moves back one row, 4 moves forward one row and 0 confirms; other codes are
	 * ignored.
	 */
	public final void onPress(KeyEvent key) {
		switch (key.keyCode) {
			case 2:
				moveSelection(-1);
				break;
			case 4:
				moveSelection(1);
				break;
			case 0:
				confirmSelection();
		}
	}

	public final void onRelease(KeyEvent key) {
		// Key code 9 also confirms; key code 10 closes the screen from the main menu and otherwise
		// returns to the main menu with the selection reset.
		if (key.keyCode == 9) {
			confirmSelection();
		} else if (key.keyCode == 10) {
			if (mode == 1) {
				GameClient.popScreen();
			} else {
				setMode((short) 1);
			}
		}
	}

	public final void onInputSubmit(InputForm field) {
		// The nickname is checked locally before the confirmation; id 1 later reaches onSelect,
		// which sends the stored newNick.
		if (field == GameClient.nickField) {
			newNick = GameClient.nickField.getText(0);
			if (GameUtil.isInvalidNickname(newNick)) {
				GameClient.showMessage("В нике допустимы только латинские буквы, тире и цифры, а также ник должен " +
					"содержать от 3 до 15 символов");
			} else {
				GameClient.showConfirm("Изменить ник на " + newNick + " за" + " " + nickPrice + " :east" + " ",
						(short) 1);
			}
		} else if (field == colorInput) {
			int value = colorInput.getInt(0);
			// Clamping keeps each component in 0..255, so 300 becomes 255 and -5 becomes 0, before
			// the row text and the preview are rebuilt.
			if (value < 0) {
				value = 0;
			} else if (value > 255) {
				value = 255;
			}
			// selectedIndex still points at the colour row that opened the field, so it selects
			// the component to change.
			rgb[selectedIndex] = value;
			((FlowRow) colorMenu.getItem(selectedIndex)).setItem(3, value + "");
			updateColorPreview();
		}
	}

	public final void onScroll(PointerEvent request) {
		int size = getItemCount();
		
		// The pointer y becomes a row index, so y = 50 with tileSize 16 gives row 3; rows out of
		// range are ignored, and a valid row is selected and confirmed at once.
		int selected = request.y / GameData.tileSize;
		if (selected < 0 || selected >= size) {
			return;
		}
		selectedIndex = selected;
		
		confirmSelection();
	}

	public final void onMouse(ScrollEvent request) {}

	public final void onSelect(short request) {
		if (request == 1) {
			// Each branch compares the cached balance with the price before sending; if the
			// balance is short, only a message is shown.
			if (GameState.resourceCount3 < nickPrice) {
				GameClient.showMessage("Недостаточно монет Востока");
				return;
			}
			Request response = new Request("chni");
			response.putString("n", newNick);
			GameClient.setSessionInfo(response);
		} else if (request == 2) {
			if (GameState.resourceCount3 < colorPrice) {
				GameClient.showMessage("Недостаточно монет Востока");
				return;
			}
			Request response = new Request("chnc");
			// Sends the preview's colour, so only submitted components count.
			response.putInt("c", colorPreview.getColor());
			GameClient.setSessionInfo(response);
		} else if (request == 3) {
			// confirmSelection offers id 3 only for rows below premiumDays.length, so the index is
			// valid for both premium arrays.
			if (GameState.resourceCount3 < premiumPrices[selectedIndex]) {
				GameClient.showMessage("Недостаточно монет Востока");
				return;
			}
			
			Request response = new Request("prpr");
			response.putInt("d", premiumDays[selectedIndex]);
			GameClient.setSessionInfo(response);
		}
	}

	public final void onMenuAction(ChoiceMenu sender, String action) {}
	
	private void setMode(short value) {
		this.mode = value;
		// Resetting to 0 keeps the index in range for the new mode, which may have fewer rows.
		selectedIndex = 0;
	}
	
	private void confirmSelection() {
		if (mode == 1) {
			// The action is chosen by the row's first-column text, so these labels must match the
			// ones built in the constructor.
			String label = (String) ((FlowRow) mainMenu.getItem(selectedIndex)).getItem(0);
			if (label.equals("Изменить ник")) {
				GameClient.nickField.setText(0, GameState.text1);
				GameClient.setActiveField(GameClient.nickField);
			} else if (label.equals("Изменить цвет ника")) {
				setMode((short) 2);
			} else if (label.equals("Премиум")) {
				setMode((short) 3);
			} else if (label.equals("Пополнить баланс")) {
				// Opens screen 7 with a title and the topUpOptions array from the gpi reply.
				Packet options = new Packet(2);
				options.addItem("Пополнить баланс");
				options.addItem(topUpOptions);
				GameClient.showScreen((short) 7, (short) 1, options, true);
			}
		} else if (mode == 2) {
			String label = (String) ((FlowRow) colorMenu.getItem(selectedIndex)).getItem(0);

			// Colour rows open colorInput pre-filled with the current component; the last row asks
			// for confirmation with id 2.
			if (label.equals("Красный") || label.equals("Зелёный") || label.equals("Синий") ) 
			{
				colorInput.setLabel2(0, label);
				colorInput.setInt(0, rgb[selectedIndex]);
				GameClient.setActiveField(colorInput);
			} else if (label.equals("Изменить цвет ника")) {
				GameClient.showConfirm("Изменить цвет ника на " + rgb[0] + "," + rgb[1] + "," + rgb[2] +
						" за" + " " + colorPrice + " :east" + " ", (short) 2);
			}
		} else if (mode == 3) {
			if (selectedIndex < premiumDays.length) {
				GameClient.showConfirm("Продлить премиум на " + premiumDays[selectedIndex] + " дней", (short) 3);
			} else {
				// The row after the offers opens screen 7 with the benefits texts from the gpi
				// reply.
				Packet options = new Packet(2);
				options.addItem("Преимущества премиума");
				options.addItem(premiumBenefits);
				GameClient.showScreen((short) 7, (short) 1, options, true);
			}
		}
	}
	
	private void moveSelection(int delta) {
		// Wraps around: with 4 rows, -1 from row 0 gives 3 and +1 from row 3 gives 0; with no rows
		// nothing changes.
		int count = getItemCount();
		if (count == 0) {
			return;
		}
		
		selectedIndex += delta;
		while (selectedIndex < 0) {
			selectedIndex += count;
		}
		while (selectedIndex >= count) {
			selectedIndex -= count;
		}
	}
	
	private int getItemCount() {
		int size = 0;
		if (mode == 1) {
			size = mainMenu.size();
		} else if (mode == 2) {
			size = colorMenu.size();
		} else if (mode == 3) {
			// Premium offers plus one row for the benefits entry.
			size = premiumPrices.length + 1;
		}
		return size;
	}
	
	private void updateColorPreview() {
		colorPreview = new Icon(rgb[0], rgb[1], rgb[2]);
	}
	
	private static int[] readIntArray(DataReader reader) {
		// A single byte gives the length, followed by that many values.
		int[] values = new int[reader.readByte()];
		
		for (int i = 0; i < values.length; i++) {
			values[i] = reader.readInt();
		}
		
		return values;
	}
	
	private static String[] readStringArray(DataReader reader) {
		String[] values = new String[reader.readByte()];
		
		for (int i = 0; i < values.length; i++) {
			values[i] = reader.readString();
		}
		
		return values;
	}

	// Stores the new nickname and updates every locally cached copy of it
	private void applyNickChange(DataReader response) {
		final String oldName = newNick;

		// The reply carries the new balance first.
		GameState.resourceCount3 = response.readInt();
		GameState.text1 = newNick;
		
		// A new account record with the new name is saved to the local database.
		Account account = GameClient.localDatabase.newAccount();
		account.name = newNick;
		GameClient.localDatabase.save(account);
		
		// Only entries that already exist are updated: the terrain for the current screen, groups
		// keyed by the unit queue's item types, and terrains at each registryList point.
		if (GameState.managerThree.hasTerrain(GameState.counter5, GameState.currentScreen)) {
			Terrain terrain = GameState.managerThree.getTerrain(GameState.counter5, GameState.currentScreen);
			terrain.name = oldName;
		}

		final Packet items = GameUtil.getUnitQueue();
		for (int i = 0; i < items.size(); i++) {
			ItemRecord item = (ItemRecord) items.getItem(i);
			GridPoint key = item.type;
			if (GameState.managerOne.contains(0, key)) {
				ItemGroup group = GameState.managerOne.get(0, key);
				group.title = oldName;
			}
		}
			
		for (int i = 0; i < GameState.registryList.size(); i++) {
			GridPoint p = (GridPoint) GameState.registryList.getItem(i);
			if (GameState.managerThree.hasTerrain(GameState.counter5, p)) {
				Terrain quest = GameState.managerThree.getTerrain(GameState.counter5, p);
				quest.name = oldName;
			}
		}
		
		GameClient.showMessage("Успешно сделано");
	}

	private void setPremiumText(int currentTime) {
		// Zero is shown as fixed text instead of a formatted duration.
		if (currentTime == 0) {
			premiumLeftText = "Нет";
		} else {
			premiumLeftText = GameUtil.formatDuration(currentTime, false, false);
		}
	}
}
