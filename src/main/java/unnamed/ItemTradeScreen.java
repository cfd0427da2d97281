/*
 * Shows the player's items one page at a time, as sent by the server, and acts on them either one
 * at a time or as a ticked batch. init picks the mode from its id, or carries out a follow-up step
 * using parameters handed in by another screen. Every listing request goes through sendRequest,
 * which records the page and adds the filter and paging fields. onResponse rebuilds the page
 * through loadState, or applies stat changes locally for the equip and bonus-removal replies.
 * Dialogs opened with codes 1 to 5 come back through onConfirm with the same codes, using the
 * shared currentItem, currentItemType and selectedGroup.
 */
package unnamed;

public final class ItemTradeScreen extends PagedMenu{
	public ItemTradeScreen(GameContext2 ctx){
		super(ctx);
	}
	/**
	 * When true, the list shows itemSlots and a tap toggles that slot. When false, the list shows
	 * pageItems and a tap acts on that single item.
	 */
	private boolean selectMode = false;
	/**
	 * Set only in init, and true only for id -1. While true, a tap asks to equip the item on
	 * selectedGroup, and the command menu holds only the base commands plus the filter.
	 */
	private boolean sellMode = false;
	/**
	 * Number of itemSlots whose expanded flag is true. It is kept by onItemSelected and
	 * select-all, and reset to 0 by loadState.
	 */
	private int selectedCount;
	private final MaskPair filter = MaskPair.create();
	/**
	 * pageItems and itemSlots are parallel arrays, rebuilt together in loadState, so index i of
	 * one always pairs with index i of the other.
	 */
	private Effect[] pageItems;
	private ToggleFragment[] itemSlots;
	/**
	 * Set by a tap outside select mode. The confirm actions, the uit and situ replies and the
	 * per-item menu all read it.
	 */
	private Effect currentItem;
	private ItemType currentItemType;
	/**
	 * Supplies the target unit and its site. It is set by init ids -1 and -3.
	 */
	private UnitBinding selectedGroup;
	private final TextBlock sellMenu = menuFactory.create();
	
	public final void init(short id, ObjectList params){
		// Ids 1 and -1 start a fresh listing from offset zero. Id -1 also leaves select mode and
		// takes the target group from params[0].
		if(id == 1 || id == -1){
			sellMode = id == -1;
			if(id == -1){
				selectMode = false;
				selectedGroup = (UnitBinding)params.get(0);
			}
			super.setPageInfo(new ScaledOption(settings.getContentArea()));
			super.resetOffset();
		}
		else if(id == -2){
			super.resetOffset();
		}
		else if(id == -3){
			// Reuses currentItemType from the last tap, so an item must have been tapped before
			// this id arrives.
			selectedGroup = (UnitBinding)params.get(0);
			tryEquipItem();
		}
		else if(id == -4){
			// Collects the ids of all ticked items in select mode, otherwise only currentItem.
			// They are sent with the player name from params[0] and the current page.
			String player = (String)params.get(0);
			Effect[] selected = getSelectedItems();
			int[] ids = new int[selected.length];
			for(int i = 0; i < selected.length; i++){
				ids[i] = selected[i].id;
			}
			RequestBuilder req = new RequestBuilder("ticp");
			req.setEncoded("n", player);
			req.setInts("ids", ids);
			sendRequest(req, currentPage);
		}
		// Runs for every id, including unknown ones. The second argument is false only in
		// sellMode.
		String status = sellMode ? "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0432\u0435\u0449\u044c" : "\u0412\u0430\u0448\u0438 \u0432\u0435\u0449\u0438";
		titleBar.setTitle(status, !sellMode);
	}
	
	public final void onResponse(PacketReader pkt, String type){
		// The four listing replies all carry a page snapshot, so each one simply reloads the list.
		if(type == "guil" || type == "pita" || type == "ticp" || type == "diit"){
			loadState(pkt);
		}
		else if(type == "uit"){
			// The server accepted the request sent by tryEquipItem. The change is mirrored locally
			// by growing the unit's equipment array by one: with two items, a new array of three
			// holds currentItem at index 2. The item's three values are then added to the unit's
			// stats, and the site's roster is re-sorted.
			CharacterStats unit = selectedGroup.unit;
			UnitRoster roster = player.inventory.get(player.selectedUnit, selectedGroup.site);
			Effect toEquip = currentItem;
			CharacterStats target = unit;
			UnitRoster painter = roster;
			Effect[] itemList = new Effect[target.equipment.length + 1];
			GameUtils.copyArray(target.equipment, 0, itemList, 0, target.equipment.length);
			itemList[target.equipment.length] = toEquip;
			target.equipment = itemList;
			target.baseAttack += toEquip.attackValue;
			target.baseDefense += toEquip.defenseValue;
			target.experience += toEquip.hpValue;
			painter.sortByPriority();
			loadState(pkt);
			// Dialog code 3 returns as onConfirm action 3, which navigates with this group's site
			// and unit.
			dialogs.show("\u041f\u0435\u0440\u0435\u0439\u0442\u0438 \u043a \u044e\u043d\u0438\u0442\u0443", (short)3);
			return;
		}
		else if(type == "situ"){
			short effects = pkt.readShort();
			// player.tick is the counter drawn by paint, so the returned amount shows up there.
			player.tick += effects;
			// Take the upgrade amounts off the bonuses before zeroing the upgrade counters. In the
			// other order nothing would be removed. For example, attackValue 12 with
			// attackBonus 5 becomes 7.
			currentItem.attackValue -= currentItem.attackBonus;
			currentItem.defenseValue -= currentItem.defenseBonus;
			currentItem.hpValue -= currentItem.hpBonus;
			currentItem.attackBonus = 0;
			currentItem.defenseBonus = 0;
			currentItem.hpBonus = 0;
			// Both message parts pick their word form from the same count.
			String msg1 = GameUtils.pluralForm(effects, "\u0412\u043e\u0437\u0432\u0440\u0430\u0449\u0435\u043d\u0430", "\u0412\u043e\u0437\u0432\u0440\u0430\u0449\u0435\u043d\u044b", "\u0412\u043e\u0437\u0432\u0440\u0430\u0449\u0435\u043d\u044b");
			String msg2 = GameUtils.formatCounted(effects, "\u0447\u0430\u0441\u0442\u0438\u0446\u0430", "\u0447\u0430\u0441\u0442\u0438\u0446\u044b", "\u0447\u0430\u0441\u0442\u0438\u0446");
			dialogs.showMessage(msg1 + msg2);
		}
		else if(type == "gdii"){
			// Each entry holds two small shorts. The first indexes TextTables.bodyPartNames, and
			// the second is printed before the x. Dialog code 4 leads to onConfirm action 4.
			byte items = pkt.readByte();
			String msg = "\u0420\u0430\u0437\u043e\u0431\u0440\u0430\u0442\u044c \u0432\u0435\u0449\u044c \u043d\u0430:";
			for(int i = 0; i < items; i++){
				short requiredLevel = pkt.readSmallShort();
				short materialIndex = pkt.readSmallShort();
				msg = msg + " :nl " + materialIndex + " x " + TextTables.bodyPartNames[requiredLevel];
			}
			dialogs.show(msg, (short)4);
		}
	}
	
	public final void paint(GraphicsContext g, Bounds bounds, int offsetY){
		g.setColor(Colors.silver);
		g.drawCenteredText("\u0427\u0430\u0441\u0442\u0438\u0446\u044b \u0432\u0435\u0449\u0435\u0439: " + player.tick, bounds.width, offsetY);
		// Reserves one line for the tick heading and gives super the rest. With offsetY 40 and
		// lineHeight 20, y is 60 and super gets contentHeight minus 20.
		final int y = offsetY + bounds.lineHeight;
		super.paint(g, bounds, y, bounds.contentHeight - (y - offsetY));
	}
	
	public final void onConfirm(short action){
		if(action == 1){
			// Unlike init id -4, which sends an int array, this sends the ids as an ObjectList.
			ObjectList ids = new ObjectList();
			
			Effect[] selected = getSelectedItems();
			for(int i = 0; i < selected.length; i++){
				ids.addInt(selected[i].id);
			}

			RequestBuilder req = new RequestBuilder("pita");
			req.setList("ids", ids);
			sendRequest(req, currentPage);
		}
		else if(action == 2){
			// The same level cap is checked in the per-item equip command. The threshold comes
			// from player.unitLevels[4].
			int maxLevel = GameUtils.levelThreshold(player.unitLevels[4]);
			if(currentItem.level > maxLevel){
				dialogs.showMessage("\u0422\u0435\u043a\u0443\u0449\u0438\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u043e\u0440\u0443\u0436\u0435\u0439\u043d\u043e\u0439 \u043f\u043e\u0437\u0432\u043e\u043b\u044f\u0435\u0442 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u0432\u0435\u0449\u0438 \u043c\u0430\u043a\u0441\u0438\u043c\u0443\u043c " + maxLevel + " \u0443\u0440\u043e\u0432\u043d\u044f");
				return;
			}
			tryEquipItem();
		}
		else if(action == 3){
			ObjectList param = new ObjectList(2);
			param.add(selectedGroup.site);
			param.add(selectedGroup.unit);
			navigator.send((short)100, (short)12, param, false);
		}
		else if(action == 4){
			// Goes through sendRequest so that the diit reply reloads the page.
			RequestBuilder req = new RequestBuilder("diit");
			req.setInt("id", currentItem.id);
			sendRequest(req, currentPage);
			return;
		}
		else if(action == 5){
			// Sent without paging fields because the situ reply only edits currentItem and shows a
			// message.
			RequestBuilder req = new RequestBuilder("situ");
			req.setInt("id", currentItem.id);
			sender.send(req);
		}
	}
	
	public final void onCommand(TextBlock menu, String cmd){
		// Commands are matched by exact text, so each string here must equal the one added in
		// onAction.
		if(menu == commands){
			if(cmd.equals("\u0410\u0443\u043a\u0446\u0438\u043e\u043d")){
				navigator.push((short)19);
			}
			else if(cmd.equals("\u041c\u0430\u0433\u0430\u0437\u0438\u043d \u0432\u0435\u0449\u0435\u0439")){
				navigator.send((short)20, (short)1, null, false);
			}
			else if(cmd.equals("\u0412\u044b\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u043d\u0430 \u0430\u0443\u043a\u0446\u0438\u043e\u043d")){
				// Nothing is ticked, so no dialog is shown.
				if(selectedCount <= 0) return;
				String msg = GameUtils.formatCounted(selectedCount, "\u0432\u0435\u0449\u044c", "\u0432\u0435\u0449\u0438", "\u0432\u0435\u0449\u0435\u0439");
				dialogs.show("\u0412\u044b\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u043d\u0430 \u0430\u0443\u043a\u0446\u0438\u043e\u043d " + msg, (short)1);
			}
			else if(cmd.equals("\u041f\u0435\u0440\u0435\u0434\u0430\u0442\u044c \u0438\u0433\u0440\u043e\u043a\u0443")){
				showGivePrompt();
			}
			else if(cmd.equals("\u0424\u0438\u043b\u044c\u0442\u0440")){
				ObjectList params = new ObjectList(2);
				params.add(new ArmyScenario((short)14, (short)-2));
				params.add(filter);
				navigator.send((short)29, (short)-1, params, true);
			}
			else if(cmd.equals("\u0412\u044b\u0434\u0435\u043b\u0438\u0442\u044c \u0432\u0441\u0435")){	
				// Selects every slot unless all are already selected, in which case it clears them
				// all. With 3 of 5 ticked, all 5 become ticked and the count is 5. With 5 of 5
				// ticked, all are cleared and the count is 0.
				menuFactory.clearCurrent();
				boolean select = selectedCount != pageItems.length;
				for(int i = 0; i < itemSlots.length; i++){
					itemSlots[i].expanded = select;
				}
				selectedCount = select ? pageItems.length : 0;
			}
			else if(cmd.equals("\u0420\u0435\u0436\u0438\u043c \u043f\u0435\u0440\u0435\u0445\u043e\u0434\u0430")){
				// Switching modes only swaps the displayed array. Ticked states and selectedCount
				// are kept.
				menuFactory.clearCurrent();
				selectMode = false;
				refreshItems();
			}
			else if(cmd.equals("\u0420\u0435\u0436\u0438\u043c \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u0438\u044f")){
				menuFactory.clearCurrent();
				selectMode = true;
				refreshItems();
			}
			else{
				super.onCommand(menu, cmd);
			}
		}
		else if(menu == sellMenu){
			if(cmd.equals("\u041d\u0430\u0434\u0435\u0442\u044c")){
				int maxLevel = GameUtils.levelThreshold(player.unitLevels[4]);
				// Refuses items above the level cap before any navigation.
				if(currentItem.level > maxLevel){
					dialogs.showMessage("\u0422\u0435\u043a\u0443\u0449\u0438\u0439 \u0443\u0440\u043e\u0432\u0435\u043d\u044c \u043e\u0440\u0443\u0436\u0435\u0439\u043d\u043e\u0439 \u043f\u043e\u0437\u0432\u043e\u043b\u044f\u0435\u0442 \u0438\u0441\u043f\u043e\u043b\u044c\u0437\u043e\u0432\u0430\u0442\u044c \u0432\u0435\u0449\u0438 \u043c\u0430\u043a\u0441\u0438\u043c\u0443\u043c " + maxLevel + " \u0443\u0440\u043e\u0432\u043d\u044f");
					return;
				}
				UnitRoster roster = player.inventory.get(player.selectedUnit, player.position);
				// Stops when the roster at player.position is empty, so no unit screen opens
				// without units.
				if(roster.size() == 0){
					dialogs.showMessage("\u0412 \u0437\u0430\u043c\u043a\u0435 \u043d\u0435\u0442 \u044e\u043d\u0438\u0442\u043e\u0432");
					return;
				}
				ObjectList params = new ObjectList(4);
				params.addInt(14);
				params.addInt(-3);
				params.add(null);
				params.add(player.position);
				navigator.send((short)46, (short)10, params, true);
				return;
			}
			else if(cmd.equals("\u0423\u043b\u0443\u0447\u0448\u0438\u0442\u044c ")){
				ObjectList params = new ObjectList(2);
				params.add(currentItem);
				params.add(null);
				navigator.send((short)86, (short)1, params, true);
			}
			else if(cmd.equals("\u041f\u0435\u0440\u0435\u0434\u0430\u0442\u044c \u0438\u0433\u0440\u043e\u043a\u0443")){
				showGivePrompt();
			}
			else if(cmd.equals("\u0412\u044b\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u043d\u0430 \u0430\u0443\u043a\u0446\u0438\u043e\u043d")){
				dialogs.show("\u0412\u044b\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u0432\u0435\u0449\u044c \u043d\u0430 \u0430\u0443\u043a\u0446\u0438\u043e\u043d", (short)1);
			}
			else if(cmd.equals("\u0420\u0430\u0437\u043e\u0431\u0440\u0430\u0442\u044c \u043d\u0430 \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u044b")){
				// Sent directly, because the gdii reply only builds the confirmation dialog.
				RequestBuilder req = new RequestBuilder("gdii");
				req.setInt("id", currentItem.id);
				sender.send(req);
			}
			else if(cmd.equals("\u041f\u0440\u043e\u0434\u0430\u0442\u044c \u0443\u043b\u0443\u0447\u0448\u0435\u043d\u0438\u044f")){
				// Dialog code 5 leads to onConfirm action 5, which sends the situ request.
				dialogs.show("\u041f\u0440\u043e\u0434\u0430\u0442\u044c \u0432\u0441\u0435 \u0443\u043b\u0443\u0447\u0448\u0435\u043d\u0438\u044f \u0432\u0435\u0449\u0438", (short)5);
			}
		}
	}
	
	protected final void onItemSelected(int id, String msg){
		if(selectMode){
			// The delta is read before toggling, so a ticked slot lowers the count and an unticked
			// one raises it.
			int delta = itemSlots[id].expanded ? -1 : +1;
			selectedCount += delta;
			itemSlots[id].toggle();
			return;
		}
		currentItem = pageItems[id];
		// Cached so that tryEquipItem can compare equipment groups later.
		currentItemType = ItemCatalog.find(currentItem.type);
		if(sellMode){
			String unitInfo = GameUtils.unitName(selectedGroup.unit);
			dialogs.show("\u041d\u0430\u0434\u0435\u0442\u044c " + currentItemType.name + " \u043d\u0430 " + unitInfo, (short)2);
		}
		else{
			// Outside sellMode, a tap opens the per-item menu built in onAction.
			onAction(sellMenu);
		}
	}
	
	protected final void onAction(TextBlock menu){
		if(menu == commands){
			ObjectList lines = new ObjectList();
			super.addCommands(lines);
			lines.add("\u0424\u0438\u043b\u044c\u0442\u0440");
			// In sellMode the menu keeps only the base commands and the filter.
			if(!sellMode){
				if(selectMode){
					lines.add("\u0420\u0435\u0436\u0438\u043c \u043f\u0435\u0440\u0435\u0445\u043e\u0434\u0430");
					lines.add("\u0412\u044b\u0434\u0435\u043b\u0438\u0442\u044c \u0432\u0441\u0435");
					// The batch commands appear only when at least one item is ticked, matching
					// the guard in onCommand.
					if(selectedCount > 0){
						lines.add("\u0412\u044b\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u043d\u0430 \u0430\u0443\u043a\u0446\u0438\u043e\u043d");
						lines.add("\u041f\u0435\u0440\u0435\u0434\u0430\u0442\u044c \u0438\u0433\u0440\u043e\u043a\u0443");
					}
				}
				else{
					lines.add("\u0410\u0443\u043a\u0446\u0438\u043e\u043d");
					lines.add("\u041c\u0430\u0433\u0430\u0437\u0438\u043d \u0432\u0435\u0449\u0435\u0439");
					lines.add("\u0420\u0435\u0436\u0438\u043c \u0432\u044b\u0434\u0435\u043b\u0435\u043d\u0438\u044f");
				}
			}
			commands.setLines(lines);
		}
		else if(menu == sellMenu){
			ObjectList lines = new ObjectList();
			// Equip is offered only when player.score equals player.rank.
			if(player.score == player.rank){
				lines.add("\u041d\u0430\u0434\u0435\u0442\u044c");
			}
			lines.add("\u0423\u043b\u0443\u0447\u0448\u0438\u0442\u044c ");
			lines.add("\u0412\u044b\u0441\u0442\u0430\u0432\u0438\u0442\u044c \u043d\u0430 \u0430\u0443\u043a\u0446\u0438\u043e\u043d");
			// Offered only when at least one of the three upgrade counters is positive.
			if(currentItem.attackBonus > 0 || currentItem.defenseBonus > 0 || currentItem.hpBonus > 0){
				lines.add("\u041f\u0440\u043e\u0434\u0430\u0442\u044c \u0443\u043b\u0443\u0447\u0448\u0435\u043d\u0438\u044f");
			}
			lines.add("\u041f\u0435\u0440\u0435\u0434\u0430\u0442\u044c \u0438\u0433\u0440\u043e\u043a\u0443");
			// Offered only at exactly level 6.
			if(currentItem.level == 6){
				lines.add("\u0420\u0430\u0437\u043e\u0431\u0440\u0430\u0442\u044c \u043d\u0430 \u043c\u0430\u0442\u0435\u0440\u0438\u0430\u043b\u044b");
			}
			sellMenu.setLines(lines);
		}
		menuFactory.show(menu);
	}
	
	protected final void onPageChanged(int page, int direction){
		// Requests the new page with the current filter through sendRequest.
		sendRequest(new RequestBuilder("guil"), page);
	}
	
	private void loadState(PacketReader pkt){
		// Reads a short total, then a byte count, then that many items. Each item gets an unticked
		// slot wrapping it.
		this.totalItems = pkt.readShort();
		byte itemCount = pkt.readByte();
		pageItems = new Effect[itemCount];
		itemSlots = new ToggleFragment[itemCount];
		for(int i = 0; i < itemCount; i++){
			pageItems[i] = GameUtils.readAbility(pkt);
			itemSlots[i] = new ToggleFragment(GameUtils.confirm, pageItems[i]);
		}
		this.selectedCount = 0;
		// offset was stored by sendRequest when the request left, so the page becomes current only
		// once its reply arrives.
		this.currentPage = offset;
		refreshItems();
	}
	
	private void refreshItems(){
		// Select mode shows the toggle slots, otherwise the plain items. Both come from the same
		// page.
		super.setItems(selectMode ? (Fragment[])itemSlots : pageItems, true);
	}

	private Effect[] getSelectedItems(){
		ObjectList list = new ObjectList();
		if(selectMode){
			// Keeps page order, so the ids follow the order of the list.
			for(int i = 0; i < itemSlots.length; i++){
				if(itemSlots[i].expanded){
					list.add(pageItems[i]);
				}
			}
		}
		else{
			list.add(currentItem);
		}
		Effect[] items = new Effect[list.size()];
		for(int i = 0; i < items.length; i++){
			items[i] = (Effect)list.get(i);
		}
		return items;
	}
	
	private void showGivePrompt(){
		ObjectList params = new ObjectList(3);
		params.add(new ArmyScenario((short)14, (short)-4));
		// The prompt counts ticked items in select mode, and otherwise exactly one.
		int count = selectMode ? selectedCount : 1;
		String s = GameUtils.formatCounted(count, "\u0432\u0435\u0449\u044c", "\u0432\u0435\u0449\u0438", "\u0432\u0435\u0449\u0435\u0439");
		params.add("\u041f\u0435\u0440\u0435\u0434\u0430\u0442\u044c " + s + " \u0438\u0433\u0440\u043e\u043a\u0443");
		params.addBoolean(false);
		navigator.send((short)38, (short)1, params, true);
	}
	
	private void sendRequest(RequestBuilder req, int currentPage){
		// Records the requested page for loadState before the filter, page and size fields are
		// added.
		this.offset = currentPage;
		filter.onResponse(req);
		req.setInt("pl", currentPage);
		req.setInt("c", pageSize);
		sender.send(req);
	}
	
	private void tryEquipItem(){
		CharacterStats unit = selectedGroup.unit;
		// Refuses when the unit already wears an item in the same catalog group as
		// currentItemType. It stops at the first match.
		for(int i = 0; i < unit.equipment.length; i++){
			Effect item = unit.equipment[i];
			ItemType type = ItemCatalog.find(item.type);
			if(type.group == currentItemType.group){
				dialogs.showMessage("\u0423 \u044e\u043d\u0438\u0442\u0430 \u0443\u0436\u0435 \u0435\u0441\u0442\u044c \u0432\u0435\u0449\u044c \u043d\u0430 \u044d\u0442\u043e\u0439 \u0447\u0430\u0441\u0442\u0438 \u0442\u0435\u043b\u0430");
				return;
			}
		}
		RequestBuilder req = new RequestBuilder("uit");
		// Sends unit.strength as the unit field and currentItem's id as the item. The reply is
		// handled by the uit branch of onResponse.
		req.setInt("un", unit.strength);
		req.setInt("it", currentItem.id);
		sendRequest(req, currentPage);
	}
}
