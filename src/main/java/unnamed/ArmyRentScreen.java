/*
 * Shows the army units offered for rent as slider pages, and rents or extends the unit on the
 * current page. init sends "gru", and onResponse turns the reply into the day options, the
 * per-page plans, the two term menus and the pages. The parameterless onConfirm opens the rent or
 * extend menu for the plan's kind. onCommand stores termIndex, checks the price and asks for
 * confirmation, and onConfirm(short) then sends "ru" or "pur". Replies update the coins and the
 * player's units, then offer a jump to the unit with command 2.
 */
package unnamed;

public final class ArmyRentScreen extends PageSlider {

	/**
	 * Index into the current plan's terms, set from the menu selection in onCommand and read back
	 * in onConfirm(short). Both menus list the same durations in the same order, so one index
	 * serves either menu.
	 */
	private int termIndex;

	/**
	 * Unit and cell kept after a successful rent or extend, and passed to the navigator when
	 * command 2 is confirmed.
	 */
	private CharacterStats unit;

	private Point position;

	private final TextBlock rentButton;

	private final TextBlock extendButton;

	/**
	 * One plan per page, in page order, so selectedIndex indexes it directly; it stays empty until
	 * the "gru" reply arrives.
	 */
	private RentPlan[] rentPlans;

	/**
	 * Left soft key text, set by fillMenu from the plan kind; it stays empty for kinds other than
	 * 1 and 2.
	 */
	private String confirmLabel = "";

	public ArmyRentScreen(GameContext2 context) {
		super(context);
		this.rentButton = this.menuFactory.create();
		this.extendButton = this.menuFactory.create();
		this.rentPlans = new RentPlan[0];
	}

	public final void init(short type, ObjectList args) {
		if (type == 1) {
			this.confirmLabel = "";
			this.titleBar.setTitle("Аренда войск", true);
			this.kind = this.player.nickname;
			this.sender.send("gru");
		}
	}

	public final void onResponse(PacketReader reader, String key) {
		// Keys are compared with ==, so a branch matches only when the caller passes the same
		// interned literal.
		if (key == "gru") {
			// Reply layout: a byte count of durations, each an int of seconds; then a byte count
			// of plans, and per plan a kind byte, a minimum byte, one short price per duration and
			// the unit record.
			int count = reader.readByte();
			int i;
			int[] rentOptions = new int[count];
			String[] rentLabels = new String[count];
			String[] extendLabels = new String[count];
			for (i = 0; i < rentOptions.length; ++i) {
				int duration = rentOptions[i] = reader.readInt32();
				// Seconds become whole days by integer division: 604800 gives "7 дней", and 100000
				// gives 1.
				String daysStr = (new StringBuffer(String.valueOf(duration / 86400)))
						.append(" дней").toString();
				rentLabels[i] = (new StringBuffer(
						"Аренда на ")).append(daysStr).toString();
				extendLabels[i] = (new StringBuffer(
						"Продлить на ")).append(daysStr).toString();
			}

			this.rentButton.setLines(rentLabels);
			this.extendButton.setLines(extendLabels);
			// The plan count sets the page count; each plan holds one term per duration, in
			// duration order, so menu line k and terms[k] describe the same period.
			this.rentPlans = new RentPlan[reader.readByte()];
			ItemSlot[] slots = new ItemSlot[this.rentPlans.length];
			Point axis = new Point(-1, 0);

			for (i = 0; i < slots.length; ++i) {
				short kind = (short) reader.readByte();
				short minCoins = (short) reader.readByte();
				RentTerm[] terms = new RentTerm[rentOptions.length];

				for (int unit = 0; unit < terms.length; ++unit) {
					terms[unit] = new RentTerm(this, reader.readShort(),
							rentOptions[unit]);
				}

				this.rentPlans[i] = new RentPlan(this, terms, kind, minCoins);
				UnitBinding entry;
				// readUnit consumes the unit record from the stream; only its unit is kept.
				CharacterStats unitData = (entry = GameUtils.readUnit(reader)).unit;
				Point position;
				// Living units share Point.ZERO; the others share the (-1, 0) point.
				if (unitData.maxHealth > 0) {
					position = Point.ZERO;
				} else {
					position = axis;
				}

				slots[i] = new ItemSlot(position, unitData);
			}

			this.setPages(slots);
		} else if (key == "ru") {
			this.player.coins = reader.readShort();
			// The rented unit is a copy, recorded as the player's own; the listed offer stays as it
			// was for the next rent.
			CharacterStats offer = this.currentItem.owner;
			CharacterStats unitData = new CharacterStats();
			unitData.agility = this.player.iron;
			unitData.attack = offer.attack;
			unitData.defense = offer.defense;
			unitData.speed = offer.speed;
			unitData.health = offer.health;
			unitData.baseAttack = offer.baseAttack;
			unitData.baseDefense = offer.baseDefense;
			unitData.experience = offer.experience;
			unitData.name = offer.name;
			unitData.rank = offer.rank;
			unitData.weapon = offer.weapon;
			unitData.buffA = offer.buffA;
			unitData.buffB = offer.buffB;
			unitData.equipment = offer.equipment;
			unitData.maxHealth = unitData.experience;
			unitData.gold = UnitTypes.getUnitStats(unitData.attack).range;
			unitData.strength = reader.readInt32();
			unitData.gems = reader.readInt32();
			// The unit is added at the player's current position, and that cell is also kept so
			// command 2 can open the unit there.
			GameUtils.addUnit(this.player, this.player.position, unitData);
			this.unit = unitData;
			this.position = this.player.position;
			this.dialogs.show("Перейти к юниту", (short) 2);
		} else if (key == "pur") {
			this.player.coins = reader.readShort();
			// The "pur" reply names the extended unit by id and cell. The unit is moved only if it
			// is found in the inventory of the selected world at that cell; otherwise the new
			// position and the two ints after it are left unread, and only a success message is
			// shown.
			int oldUnitId = reader.readInt32();
			Point oldPosition = GameUtils.readPoint(reader);
			int worldId = this.player.selectedUnit;
			CharacterStats unitData;
			if (this.player.inventory.contains(worldId, oldPosition) && this.player.inventory.get(worldId, oldPosition).indexOfKey(oldUnitId) >= 0) {
				unitData = this.player.inventory.get(worldId, oldPosition).getByKey(oldUnitId);
				// The unit is removed before its position changes and is then re-added, so the
				// inventory files it under newPosition.
				GameUtils.removeUnit(this.player, unitData);
				Point newPosition = GameUtils.readPoint(reader);
				unitData.maxHealth = reader.readInt();
				unitData.gems = reader.readInt32();
				GameUtils.addUnit(this.player, newPosition, unitData);
				this.unit = unitData;
				this.position = newPosition;
				this.dialogs.show("Перейти к юниту", (short) 2);
			} else {
				this.dialogs.showMessage("Успешно сделано");
			}
		}

	}

	public final void onConfirm(short command) {
		// Commands 1 and 3 come from onCommand (rent, extend); 2 jumps to the stored unit.
		if (command != 1 && command != 3) {
			if (command == 2) {
				ObjectList args;
				(args = new ObjectList(2)).add(this.position);
				args.add(this.unit);
				this.navigator.send((short) 100, (short) 12, args, false);
			}
		} else {
			// termIndex was set in onCommand and picks the duration within the current unit's
			// plan.
			RentTerm[] terms = this.rentPlans[this.selectedIndex].terms;
			// ty is the unit type taken from the current page's attack field; d is the chosen
			// duration in seconds.
			String cmd = command == 1 ? "ru" : "pur";
			RequestBuilder query;
			(query = new RequestBuilder(cmd)).setInt("ty",
					this.currentItem.owner.attack);
			query.setInt("d", terms[this.termIndex].durationSeconds);
			this.sender.send(query);
		}
	}

	public final void onCommand(TextBlock menu, String title) {
		if (menu == this.rentButton || menu == this.extendButton) {
			this.termIndex = menu.getSelectedIndex();
			RentTerm option;
			// Prices are checked against the coins last received: a term costing 50 with 40 coins
			// shows the shortage message and no dialog.
			if ((option = this.rentPlans[this.selectedIndex].terms[this.termIndex]).price > this.player.coins) {
				this.dialogs.showMessage("Недостаточно монет Востока");
			} else {
				String actionType = menu == this.rentButton ? "Арендовать"
						: "Продлить аренду";
				String msg = (new StringBuffer(String
						.valueOf(actionType))).append(" ")
						.append(GameUtils.unitName(this.currentItem.owner))
						.append(" на").append(" ")
						.append(option.durationSeconds / 86400).append(" дней")
						.append(" за").append(" ").append(option.price)
						.append(" :east").append(" ").toString();
				// The dialog code comes back as the command to onConfirm(short): 1 for rent, 3 for
				// extend.
				int cmdType = menu == this.rentButton ? 1 : 3;
				this.dialogs.show(msg, (short) cmdType);
			}
		}
	}

	protected final void onConfirm() {
		RentPlan plan;
		// A kind 0 plan opens no menu; kind 1 opens the rent menu and kind 2 the extend menu.
		if ((plan = this.rentPlans[this.selectedIndex]).kind == 0) {
			return;
		}
		CharacterStats unitData = this.currentItem.owner;
		int worldId = this.player.selectedUnit;
		Point point = this.player.position;
		boolean castleFull = false;

		// a new unit (no id yet, or not alive) needs a free slot in the castle army
		if ((unitData.strength == 0 || unitData.maxHealth == 0)
				&& this.player.inventory.contains(worldId, point)
				&& (this.player.inventory.get(worldId, point)).size() >= 5) {
			castleFull = true;
		}
		if (castleFull) {
			this.dialogs.showMessage("Максимальное кол-во юнитов в замке");
		} else if (plan.kind == 1) {
			this.menuFactory.show(this.rentButton);
		} else if (plan.kind == 2) {
			this.menuFactory.show(this.extendButton);
		}

	}

	protected final void fillMenu(ObjectList list) {
		RentPlan plan = this.rentPlans[this.selectedIndex];
		StepBuilder builder;
		// Shown only while unitLevels[1] is below the plan's minimum.
		if (this.player.unitLevels[1] < plan.minimumCoins) {
			(builder = new StepBuilder()).addProperty("Необходимо",
					GameTables.buildingNames[1]);
			builder.addSpace();
			builder.addNumber(plan.minimumCoins);
			builder.addImage(GameUtils.level);
			list.add(new BlockFragment("", builder));
		}

		list.add(new TextFragment("Стоимость:"));
		RentTerm[] terms = plan.terms;

		for (int i = 0; i < terms.length; ++i) {
			(builder = new StepBuilder()).addSpace();
			builder.addNumber(terms[i].price);
			builder.addImage(GameUtils.coin);
			builder.addSpace();
			builder.addText("на");
			builder.addSpace();
			builder.addNumber(terms[i].durationSeconds / 86400);
			builder.addSpace();
			builder.addText("дней");
			list.add(new BlockFragment("", builder));
		}

		// Recomputed on each fill, so the soft key follows the plan shown now.
		String confirmLabel = "";
		if (plan.kind == 1) {
			confirmLabel = "Аренда";
		} else if (plan.kind == 2) {
			confirmLabel = "Продлить";
		}

		this.confirmLabel = confirmLabel;
	}

	public final SoftKeyTexts getMenu() {
		final SoftKeyTexts texts = new SoftKeyTexts();
		texts.leftText = this.confirmLabel;
		texts.centerText = "Назад";
		return texts;
	}

}
