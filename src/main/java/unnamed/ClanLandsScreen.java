/*
 * Shows a paged list of clan lands, fetched from the server in pages sized to fit the screen, and
 * lets the player act on the selected land. handleServer subtype 1 sizes the page and asks for the
 * first one, and onResponse fills lands from the reply. Keys and the pointer move the selection
 * and open a menu for the chosen land. Menu choices send requests, and their replies in onResponse
 * update state or open other screens. The unit-moving replies read selectedUnits, so loadUnits
 * (handleServer subtypes 2 and 3) must run before them.
 */
package unnamed;

import fendelix.main.GameState;
import fendelix.main.Layout;
import fendelix.main.ScreenManager;

/** screen with a list of clan lands */
public class ClanLandsScreen implements ScreenListener {

	/**
	 * Only handleServer subtype 1 sets this, to 1; until then drawing, the menus, selection and
	 * scrolling do nothing.
	 */
	private int active;
	/** number of lands skipped */
	private int page = 0;
	/**
	 * Start index of the page last asked for. It is copied into page only after its reply is fully
	 * read, so a pending request leaves page matching the shown lands.
	 */
	private int requestedPage;
	/** selected index on the current page */
	private int selected = 0;
	/**
	 * Rows that fit below the header line. For example, an available height of 200 with a line
	 * height of 20 gives 200 / 20 - 1 = 9 rows.
	 */
	private int pageSize;
	/** info about clan affiliation for every land on the page */
	private AchievRecord[] lands = new AchievRecord[0];
	/** total number of lands */
	private int totalLands = 0;

	/**
	 * onMenuAction matches these labels by exact text, so a changed label must be changed there as
	 * well.
	 */
	private final ChoiceMenu navMenu = new ChoiceMenu(new String[] { "Обновить" , "След. стр." , "Пред. стр." , "Вернуть юнитов" });
	private final ChoiceMenu landMenu = new ChoiceMenu(null);
	/** stored list of units waiting to be moved */
	private ItemRecord[] selectedUnits;

	@Override
	public void handleServer(short subtype, Packet data) {
		ScreenManager.setTitle("Клановые земли" , true);
		if(subtype == 1) {
			pageSize = ScreenManager.getAvailableHeight() / Layout.lineHeight - 1;
			selected = 0;
			active = 1;
			requestPage(0);
		}
		else if(subtype == 2) {
			// Subtype 2 sends the stored units at once with no mana cost, while subtype 3 first
			// asks for confirmation.
			loadUnits(data);
			Request rq = new Request("rucl");
			rq.addParam("un" , getUnitIds());
			ScreenManager.sendRequest(rq);
		} else if(subtype == 3) {
			loadUnits(data);
			int cost = getCrystalCost();
			// The popup carries id 1; onSelect(1) then checks mana and sends the units to the
			// selected land.
			ScreenManager.showPopup("Отправить юнитов за " + cost + " :mana" + " " , (short) 1);
		}
	}

	@Override
	public void onPress(KeyEvent event) {
		// Code 0 opens the land menu; codes 2 and 4 move the selection back or forward one row,
		// wrapping at the ends.
		switch(event.keyCode) {
		case 0:
			refreshLandMenu();
			break;
		case 2:
			moveSelection(-1);
			break;
		case 4:
			moveSelection(1);
			break;
		}
	}

	@Override
	public void onRelease(KeyEvent event) {
		if(event.keyCode == 9) {
			if(active == 1) {
				ScreenManager.openMenu(navMenu);
			}
		} else if(event.keyCode == 10) {
			if(active == 1) {
				ScreenManager.goBack();
			}
		}
	}

	@Override
	public void update() {
		// nothing to do
	}

	@Override
	public void draw(Canvas canvas , int width , int height , int offsetY) {
		canvas.setFont(Layout.mainFont);
		if(active == 1) {
			// Header row showing the range of lands on this page out of totalLands.
			canvas.draw(GameUtil.formatPageRange(page , lands.length , totalLands) , width, offsetY);
			offsetY += Layout.lineHeight;
			// The cursor sits on row "selected" below the header.
			canvas.drawLabel(GameUtil.cursorIcon, 2 , offsetY + selected * Layout.lineHeight);
			int offsetX = 2 + Layout.iconWidth + 2;
			for(int i = 0; i < lands.length; i++) {
				String part1 = "Земля " + lands[i].count;
				canvas.drawLabel(part1 , offsetX, offsetY);
				offsetX += GameUtil.lookupString(part1 , ScreenManager.font);
				// An empty title means the land has no clan, so no clan label is drawn. For the
				// player's own clan, the count in type is drawn with the crystal icon before the
				// name.
				if(!lands[i].title.equals("")) {
					offsetX += Layout.spacing;
					if(lands[i].title.equals(GameState.clanName)) {
						canvas.draw(lands[i].type , offsetX , offsetY);
						offsetX += GameUtil.lookupNumber(lands[i].type);
						canvas.drawLabel(GameUtil.crystalIcon,offsetX , offsetY);
						offsetX += Layout.iconWidth + Layout.spacing;
					}
					canvas.drawLabel("Клан " + lands[i].title , offsetX , offsetY);
				}
				offsetY += Layout.lineHeight;
				// Reset the x position so each row starts after the cursor column.
				offsetX = 2 + Layout.iconWidth + 2;
			}
		}
	}

	@Override
	public void onScroll(PointerEvent event) {
		int count = getLandCount();
		// The pointer y is mapped to a row, and the -1 skips the header. For example, y = 45 with
		// a line height of 20 gives 2 - 1 = 1, the second land.
		int index = event.y / Layout.lineHeight - 1;
		if(index >= 0 && index < count) {
			selected = index;
			refreshLandMenu();
		}
	}

	/** open the options menu for the currently selected land */
	private void refreshLandMenu() {
		if(active != 1) return;
		if(lands.length == 0) return;
		AchievRecord ach = lands[selected];
		Packet options = new Packet();
		String menuPlace = "Перейти к земле";
		options.add(menuPlace);
		// only if owned by the player's clan and has crystals to collect
		if(!ach.title.equals("") && ach.title.equals(GameState.clanName) && ach.type > 0) {
			String menuCollect = "Собрать кристаллы";
			options.add(menuCollect);
		}
		// only if in a clan
		if(!GameState.clanName.equals("")) {
			String menuSend = "Отправить юнитов";
			options.add(menuSend);
			String menuList = "Показать врагов";
			options.add(menuList);
		}
		landMenu.setItems(options);
		ScreenManager.openMenu(landMenu);
	}

	@Override
	public void onSelect(short option) {
		// For example, 3 stored units cost 18 mana, so a player with 17 mana gets the message and
		// no request is sent.
		if(option == 1) {
			int cost = getCrystalCost();
			if(GameState.mana < cost) {
				ScreenManager.showMessage("Недостаточно маны");
				return;
			}
			Request rq = new Request("tucl");
			rq.addParam("un" , getUnitIds());
			rq.addParam("li" , lands[selected].count);
			ScreenManager.sendRequest(rq);
		}
	}

	@Override
	public void onInputSubmit(InputForm form) {
		// nothing to do
	}

	@Override
	public void onMouse(ScrollEvent event) {
		// nothing to do
	}

	@Override
	public void onMenuAction(ChoiceMenu menu , String selected) {
		if(menu == navMenu) {
			// "Обновить" matches no branch, so it re-requests the same start index.
			int nextPage = page;
			if(selected.equals("Вернуть юнитов")) {
				// refuse when the castle already holds the maximum of units
				if(GameState.unitMap.hasUnitAt(GameState.mapId , GameState.position)
						&& GameState.unitMap.getUnit(GameState.mapId , GameState.position).getCount() >= 5) {
					ScreenManager.showMessage("Максимальное кол-во юнитов в замке");
					return;
				}
				// The reply to this command is handled in onResponse, which opens the unit screen
				// with the castle's remaining capacity.
				ScreenManager.sendCommand("gcluu");
				return;
			} else if(selected.equals("След. стр.")) {
				// For example, with page 9 and pageSize 9, the next request starts at 18.
				nextPage = page + pageSize;
			} else if(selected.equals("Пред. стр.")) {
				// dont reverse at the start
				if(page >= pageSize) nextPage = page - pageSize;
			}
			requestPage(nextPage);
		} else if(menu == landMenu) {
			// The field is reached through this. because the parameter selected, a label string,
			// hides it.
			AchievRecord ach = lands[this.selected];
			if(selected.equals("Перейти к земле")) {
				Request rq = new Request("scl");
				rq.addParam("li" , ach.count);
				ScreenManager.sendRequest(rq);
			} else if(selected.equals("Собрать кристаллы")) {
				Request rq = new Request("cccl");
				rq.addParam("li" , ach.count);
				ScreenManager.sendRequest(rq);
			} else if(selected.equals("Отправить юнитов")) {
				Packet req = new Packet(4);
				req.addInt(29);
				req.addInt(3);
				req.add(null);
				req.add(new UnitSpec(5,0,0,true));
				ScreenManager.openScreen((short)47 , (short)1 , req , true);
			} else if(selected.equals("Показать врагов")) {
				Request rq = new Request("scle");
				rq.addParam("li" , ach.count);
				ScreenManager.sendRequest(rq);
			}
		}
	}

	/** move current selection with wrap around the end */
	private void moveSelection(int delta) {
		int count = getLandCount();
		if(count > 0) {
			// Each loop steps by whole counts. For example, with 5 lands, 0 + (-1) = -1 becomes 4.
			selected += delta;
			while(selected < 0) selected += count;
			while(selected >= count) selected -= count;
		}
	}

	/** active screen's item count */
	private int getLandCount() {
		// Returns zero while inactive, which turns moveSelection and onScroll into no-ops.
		return active == 1 ? lands.length : 0;
	}

	/** request a page starting at the given item index */
	private void requestPage(int itemId) {
		requestedPage = itemId;
		Request rq = new Request("gcll");
		rq.addParam("pl" , itemId);
		rq.addParam("c" , pageSize);
		ScreenManager.sendRequest(rq);
	}

	@Override
	public void onResponse(DataReader result, String response) {
		if(response == "gcll") {
			// The reply holds the total count, then the page's count, then that many records in
			// order.
			totalLands = result.readInt();
			lands = new AchievRecord[result.readInt()];
			for(int i = 0; i < lands.length; i++) {
				lands[i] = AchievRecord.read(result);
			}
			// set this only after the entire page is read
			page = requestedPage;
			// The selection is kept while it still fits the new page; otherwise it goes back to
			// the first row.
			if(selected >= lands.length) selected = 0;
		} else if(response == "gcluu") {
			// read the clan units listed by the server
			short count = result.readShort();
			Packet types = new Packet(count);
			Packet ids = new Packet(count);
			for(int i = 0; i < count; i++) {
				ItemRecord unit = ItemRecord.read(result);
				types.add(unit.type);
				ids.add(unit.item);
			}
			Packet payload = new Packet(6);
			payload.addInt(29);
			payload.addInt(2);
			payload.add(null);
			// Remaining castle room: with 3 units already there, 5 - 3 = 2 may be returned.
			int maxAmount = 5;
			// check if the unit exists in a castle
			if(GameState.unitMap.hasUnitAt(GameState.mapId , GameState.position)) {
				maxAmount -= GameState.unitMap.getUnit(GameState.mapId , GameState.position).getCount();
			}
			payload.addInt(maxAmount);
			payload.add(GameState.playerName);
			payload.add(types);
			payload.add(ids);
			ScreenManager.openScreen((short) 47 , (short) 2 , payload , true);
		} else if(response == "cccl") {
			// Zeroing type removes the collect option the next time the land menu is built.
			lands[selected].type = 0;
			ScreenManager.showMessage("Успешно сделано");
		} else if(response == "tucl") {
			// The mana is deducted using the same stored units that priced the confirmation popup.
			GameState.mana -= getCrystalCost();
			for(int i = 0; i < selectedUnits.length; i++) {
				ItemRecord unit = selectedUnits[i];
				GameUtil.hasFlag(unit.item.id , unit.type);
			}
			// The reply to this request has the same layout as the "scl" reply, so both share one
			// reader.
			requestClanState(result);
		} else if(response == "rucl") {
			for(int i = 0; i < selectedUnits.length; i++) {
				ItemRecord unit = selectedUnits[i];
				GameUtil.hasFlag(unit.item.id , unit.type);
				// Each returned unit is placed at the player's position under the player's and
				// clan's names before the map screen opens.
				GameUtil.placeUnit(unit.item , GameState.position , GameState.playerName , GameState.clanName);
			}
			Packet req = new Packet(1);
			req.add(GameState.position);
			ScreenManager.openScreen((short)2 , (short)2 , req , false);
		} else if(response == "scl") {
			requestClanState(result);
		} else if(response == "scle") {
			short count = result.readCount();
			Packet places = new Packet(count);
			Packet paths = new Packet(count);
			for(int i = 0; i < count; i++) {
				ItemRecord item = ItemRecord.read(result);
				places.add(item.type);
				paths.add(item.item);
			}
			Packet payload = new Packet(2);
			payload.add(places);
			payload.add(paths);
			ScreenManager.openScreen((short) 6 , (short) 3 , payload , true);
		}
	}

	/** apply the state received after moving to a land and open the map */
	private static void requestClanState(DataReader result) {
		// mapId is set to -2 before the new position and unit data are read.
		GameState.mapId = -2;
		GridPoint position = GridPoint.readPoint(result);
		// remember the previous mana amount
		GameState.previousMana = GameState.mana;
		GameState.mana = result.readInt();
		// unit data
		GameUtil.loadUnits(result);
		GameUtil.loadCellEffects(result , position);
		Packet req = new Packet(1);
		req.add(position);
		ScreenManager.openScreen((short)2 , (short)2 , req , false);
	}
	
	/** unwrap the packet into stored array */
	private void loadUnits(Packet data) {
		// Every packet item must be an ItemRecord, or the cast throws ClassCastException.
		selectedUnits = new ItemRecord[data.size()];
		for(int i = 0; i < selectedUnits.length; i++) {
			selectedUnits[i] = (ItemRecord) data.getItem(i);
		}
	}
	
	/** convert array into an array of BitFlag<br>
	 * handy for sending multiple units in a request */
	private BitFlag[] getUnitIds() {
		// One flag per stored unit, in the same order as selectedUnits.
		BitFlag[] ids = new BitFlag[selectedUnits.length];
		for(int i = 0; i < ids.length; i++) {
			ids[i] = BitFlag.of(selectedUnits[i].item.id);
		}
		return ids;
	}
	
	/** total price in mana for all currently stored units */
	private int getCrystalCost() {
		// Each unit costs 6 mana, so 4 units cost 24.
		return 6 * selectedUnits.length;
	}
}
