/*
 * Lists clan lands page by page and runs two unit transfers, both built on the shared unitEntries
 * array. To send units, the land menu opens a picker whose result returns as onData -2; onNotify 1
 * then checks mana and posts "tucl", and onUnitsSent spends the mana, refunds the units and moves
 * to the land. To return units, the button posts "gcluu"; showReturnableUnits opens a picker whose
 * result returns as onData -1, which posts "rucl"; placeReturnedUnits then puts them at the
 * player's position. selectedClan, set on selection, supplies the land index "li" for every land
 * request.
 */
package unnamed;

public final class ClanLandScreen extends PagedScreen
{
	private final ItemList landMenu;
	private UnitEntry[] unitEntries;
	private ClanRow selectedClan;
	private ClanRow[] clans;
	
	public ClanLandScreen(final ContextBundle context) {
		super(context);
		this.clans = new ClanRow[0];
		this.landMenu = MenuFactory.createMenu();
	}
	
	/**
	 * Title and soft keys are refreshed on every call; -1 and -2 match the reply codes given to
	 * the two unit pickers.
	 */
	public final void onData(final short id, final ObjectList params) {
		this.world.setTitle("Клановые земли", true);
		this.session.setSoftKeys("Меню", "Назад", "");
		if (id == 1) {
			final ItemListScreen titleView = new ItemListScreen(this.timer.getWorld());
			titleView.closable = false;
			super.setPageInfo(titleView);
			super.resetPage();
		}
		else if (id == -1) {
			// Must run before getUnitIds, and the same entries are placed again when the "rucl"
			// reply arrives.
			this.loadUnits(params);
			final QueryBuilder qb = new QueryBuilder("rucl");
			qb.put("un", this.getUnitIds());
			this.map.post(qb);
		}
		else if (id == -2) {
			this.loadUnits(params);
			// At 6 mana per unit, for example 3 units cost 18.
			final int manaCost = this.calcCost();
			final String text = "Отправить юнитов за " + manaCost + " :mana" + " ";
			this.players.sendCommand(text, (short)1);
		}
	}
	
	public final boolean tryHandle(final short id, final ByteReader data) {
		if (id == 23) {
			final String text = data.readString();
			// The wait time arrives as a decimal string; a non-numeric value makes parseInt throw
			// NumberFormatException.
			final String duration = GameUtils.formatDuration(Integer.parseInt(text), true, false);
			this.players.showMessage("Вы сможете отослать войска на клановую землю через " + duration);
			return true;
		}
		return false;
	}
	
	public final void onText(final ByteReader data, final String tag) {
		if (tag == "gcll") {
			// Page count and row count are each one byte, so at most 127 rows per page.
			super.pageCount = data.readByte();
			this.clans = new ClanRow[data.readByte()];
			for (int i = 0; i < this.clans.length; ++i) {
				final ClanRow row = new ClanRow();
				row.level = data.readUnsignedByte();
				// two values the list does not use
				data.readShort();
				data.readShort();
				row.clanLevel = data.readShort();
				row.clanName = data.readString();
				this.clans[i] = row;
			}
			super.currentPage = this.pageOffset;
			super.setItems(this.clans, true);
		}
		else if (tag == "gcluu") {
			this.showReturnableUnits(data);
		}
		else if (tag == "cccl") {
			// Zeroing the level drops "Собрать кристаллы" the next time the land menu is built,
			// since that entry needs clanLevel above 0.
			this.selectedClan.clanLevel = 0;
			this.players.showMessage("Успешно сделано");
		}
		else if (tag == "tucl") {
			this.onUnitsSent(data);
		}
		else if (tag == "rucl") {
			this.placeReturnedUnits();
		}
		else if (tag == "scl") {
			this.moveToLand(data);
		}
		else if (tag == "scle") {
			this.showEnemies(data);
		}
	}
	
	public final void onNotify(final short handle) {
		if (handle == 1) {
			final int manaCost = this.calcCost();
			// Checked before posting; the cost is only taken off in onUnitsSent once the server
			// confirms.
			if (this.config.mana < manaCost) {
				this.players.showMessage("Недостаточно маны");
				return;
			}
			final QueryBuilder qb = new QueryBuilder("tucl");
			qb.put("un", this.getUnitIds());
			qb.put("li", this.selectedClan.level);
			this.map.post(qb);
		}
	}
	
	public final void onChat(final ItemList menu, final String text) {
		if (menu == super.buttons) {
			if (text.equals("Вернуть юнитов")) {
				final int tile = this.config.plane;
				final Point tp = this.config.position;
				// Requested only when there is no cell here or its level is below 5;
				// showReturnableUnits treats 5 minus that level as the free slots.
				if (!this.config.grid.contains(tile, tp) || this.config.grid.getCell(tile, tp).getLevel() < 5) {
					this.map.post("gcluu");
				}
				else {
					this.players.showMessage("Максимальное кол-во юнитов в замке");
				}
			}
			else {
				super.onChat(menu, text);
			}
		}
		else if (menu == this.landMenu) {
			if (text.equals("Перейти к земле")) {
				final QueryBuilder qb = new QueryBuilder("scl");
				qb.put("li", this.selectedClan.level);
				this.map.post(qb);
			}
			else if (text.equals("Собрать кристаллы")) {
				final QueryBuilder qb = new QueryBuilder("cccl");
				qb.put("li", this.selectedClan.level);
				this.map.post(qb);
			}
			else if (text.equals("Отправить юнитов")) {
				// Opens the unit picker with reply code -2, which brings the choice back to
				// onData.
				final ObjectList args = new ObjectList(4);
				args.addInt(28);
				args.addInt(-2);
				args.add((Object)null);
				args.add((Object)new DisplayStyle(5, 0, 0, true));
				this.channel.send((short)46, (short)8, args, true);
			}
			else if (text.equals("Показать врагов")) {
				final QueryBuilder qb = new QueryBuilder("scle");
				qb.put("li", this.selectedClan.level);
				this.map.post(qb);
			}
		}
	}
	
	protected final void onItemSelected(final int idx, final String caption) {
		// idx indexes the clans read from the latest "gcll" reply.
		this.selectedClan = this.clans[idx];
		this.fillMenu(this.landMenu);
	}
	
	protected final void fillMenu(final ItemList menu) {
		if (menu == super.buttons) {
			final ObjectList buttons = new ObjectList();
			super.addButtons(buttons);
			buttons.add((Object)"Вернуть юнитов");
			super.buttons.setItems(buttons);
		}
		else if (menu == this.landMenu) {
			final ObjectList clanMenuItems = new ObjectList();
			clanMenuItems.add((Object)"Перейти к земле");
			// Collecting is offered only for a land held by the player's own non-empty clan name
			// with a positive clan level.
			if (!this.selectedClan.clanName.equals("") && this.selectedClan.clanName.equals(this.config.clanName) && this.selectedClan.clanLevel > 0) {
				clanMenuItems.add((Object)"Собрать кристаллы");
			}
			// Sending units and viewing enemies need the player to be in a clan.
			if (!this.config.clanName.equals("")) {
				clanMenuItems.add((Object)"Отправить юнитов");
				clanMenuItems.add((Object)"Показать врагов");
			}
			this.landMenu.setItems(clanMenuItems);
		}
		MenuFactory.styleMenu(menu);
	}
	
	protected final void sendPage(final int page, final int max) {
		// Stored so the "gcll" reply can restore currentPage.
		this.pageOffset = page;
		final QueryBuilder qb = new QueryBuilder("gcll");
		qb.put("pl", page);
		qb.put("c", max);
		this.map.post(qb);
	}
	
	private void showReturnableUnits(final ByteReader data) {
		// Images and unit data go into two parallel lists in the same order.
		final short count = data.readUnsignedByte();
		final ObjectList images = new ObjectList(count);
		final ObjectList units = new ObjectList(count);
		for (int i = 0; i < count; ++i) {
			final UnitEntry unit = UnitEntry.read(data);
			images.add(unit.image);
			units.add(unit.unitData);
		}
		final ObjectList args = new ObjectList(7);
		args.addInt(28);
		args.addInt(-1);
		args.add((Object)null);
		// free unit slots left in the castle at the current position
		int freeSlots = 5;
		final int tile = this.config.plane;
		final Point tp = this.config.position;
		if (this.config.grid.contains(tile, tp)) {
			freeSlots = 5 - this.config.grid.getCell(tile, tp).getLevel();
		}
		args.addInt(freeSlots);
		args.add((Object)this.config.playerName);
		args.add((Object)images);
		args.add((Object)units);
		this.channel.send((short)46, (short)9, args, true);
	}
	
	private void onUnitsSent(final ByteReader data) {
		// With 4 selected units, 24 mana is removed before the units are refunded and the land is
		// entered.
		this.config.mana -= this.calcCost();
		for (int i = 0; i < this.unitEntries.length; ++i) {
			final UnitEntry unit = this.unitEntries[i];
			GameUtils.refundUnit(this.config, unit.unitData.id, unit.image, false);
		}
		this.moveToLand(data);
	}
	
	private void moveToLand(final ByteReader data) {
		// The saved mana must be taken before it is overwritten; the reads must follow the reply
		// order: point, mana byte, then two serializer reads.
		this.config.plane = -2;
		final Point mp = GameUtils.readPoint(data);
		this.config.previousMana = this.config.mana;
		this.config.mana = data.readByte();
		this.serializer.read(data);
		this.serializer.read(data, mp);
		final ObjectList args = new ObjectList(1);
		args.add((Object)mp);
		this.channel.send((short)2, (short)(-2), args, false);
	}
	
	private void loadUnits(final ObjectList args) {
		// Every element of args must be a UnitEntry or the cast throws ClassCastException.
		this.unitEntries = new UnitEntry[args.size()];
		for (int i = 0; i < this.unitEntries.length; ++i) {
			this.unitEntries[i] = (UnitEntry)args.getAt(i);
		}
	}
	
	private void placeReturnedUnits() {
		// Each returned unit is placed at the current position under the player's name and clan,
		// then the view is moved to that position.
		for (int i = 0; i < this.unitEntries.length; ++i) {
			final UnitEntry unit = this.unitEntries[i];
			GameUtils.placeUnit(this.config, unit.unitData, this.config.position, this.config.playerName, this.config.clanName, false);
		}
		final ObjectList args = new ObjectList(1);
		args.add((Object)this.config.position);
		this.channel.send((short)2, (short)(-2), args, false);
	}
	
	private void showEnemies(final ByteReader data) {
		// The count is a short here, unlike the one-byte count in showReturnableUnits.
		final int size = data.readShort();
		final ObjectList aiOwners = new ObjectList(size);
		final ObjectList ais = new ObjectList(size);
		for (int i = 0; i < size; ++i) {
			final UnitEntry unit = UnitEntry.read(data);
			ais.add(unit.image);
			aiOwners.add(unit.unitData);
		}
		final ObjectList args = new ObjectList(2);
		args.add((Object)ais);
		args.add((Object)aiOwners);
		this.channel.send((short)6, (short)(-3), args, true);
	}
	
	private IntValue[] getUnitIds() {
		// Ids keep the order of unitEntries.
		final IntValue[] result = new IntValue[this.unitEntries.length];
		for (int i = 0; i < this.unitEntries.length; ++i) {
			result[i] = IntValue.valueOf(this.unitEntries[i].unitData.id);
		}
		return result;
	}
	
	private int calcCost() {
		// Zero selected units cost nothing.
		return this.unitEntries.length * 6;
	}
}
