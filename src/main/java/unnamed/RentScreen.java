package unnamed;

/**
 * Rents units or extends rentals: each listed unit has a plan with one price per duration.
 */
public final class RentScreen extends ItemBrowserScreen {

	private int selectedIndex;

	private int unitId;

	private Point position;

	private final ItemList rentButton;

	private final ItemList extendButton;

	private RentPlan[] rentPlans;

	public RentScreen(ContextBundle context) {
		super(context);
		this.rentButton = this.menus.create();
		this.extendButton = this.menus.create();
		this.rentPlans = new RentPlan[0];
	}

	public final void onData(short type, ObjectList args) {
		if (type == 1) {
			this.softKeys.setLabels("", "Назад", "");
			this.header.setTitle("Аренда войск", true);
			this.ownerName = this.config.nickname;
			this.requests.send("gru");
		}
	}

	public final void onText(ByteReader reader, String key) {
		if (key == "gru") {
			// Reply: duration count, durations in seconds, unit count, then per unit its kind,
			// minimum, one price per duration and a unit entry.
			int count = reader.readByte();
			int i;
			int[] rentOptions = new int[count];
			String[] rentLabels = new String[count];
			String[] extendLabels = new String[count];
			for (i = 0; i < rentOptions.length; ++i) {
				int duration = rentOptions[i] = reader.readInt();
				// Whole days only: 604800 gives "7 дней", and 90000 gives "1 дней".
				String daysStr = (new StringBuffer(String.valueOf(duration / 86400)))
						.append(" дней").toString();
				rentLabels[i] = (new StringBuffer(
						"Аренда на ")).append(daysStr).toString();
				extendLabels[i] = (new StringBuffer(
						"Продлить на ")).append(daysStr).toString();
			}

			this.rentButton.setItems(rentLabels);
			this.extendButton.setItems(extendLabels);
			this.rentPlans = new RentPlan[reader.readByte()];
			UnitSlot[] slots = new UnitSlot[this.rentPlans.length];
			Point axis = new Point(-1, 0);

			for (i = 0; i < slots.length; ++i) {
				short kind = (short) reader.readByte();
				short minCoins = (short) reader.readByte();
				// terms[k] pairs the k-th duration with its price, so one menu index picks both
				// the label and the term.
				RentTerm[] terms = new RentTerm[rentOptions.length];

				for (int unit = 0; unit < terms.length; ++unit) {
					terms[unit] = new RentTerm(this, reader.readShort(),
							rentOptions[unit]);
				}

				this.rentPlans[i] = new RentPlan(this, terms, kind, minCoins);
				UnitEntry entry;
				HeroState unitData = (entry = UnitEntry.read(reader)).unitData;
				Point position;
				// Living units share Point.origin; the others share the (-1, 0) point.
				if (unitData.health > 0) {
					position = Point.origin;
				} else {
					position = axis;
				}

				slots[i] = new UnitSlot(position, unitData);
			}

			this.setItems(slots);
		} else if (key == "ru") {
			this.config.coins = reader.readShort();
			HeroState unitData;
			(unitData = new HeroState(this.selectedItem.unit)).health = unitData.mana;
			unitData.textureId = unitData.flagsOne;
			unitData.attack = reader.readInt();
			unitData.range = reader.readInt();
			GameUtils.recordAttack(this.config, unitData,
					this.config.position, this.config.nickname,
					this.config.lastTarget);
			// Kept for command 2, which opens the unit.
			this.unitId = unitData.attack;
			this.position = this.config.position;
			this.alerts.ask("Перейти к юниту", (short) 2);
		} else if (key == "pur") {
			this.config.coins = reader.readShort();
			int oldUnitId = reader.readInt();
			Point oldPosition = GameUtils.readPoint(reader);
			int worldId = this.config.worldId;
			HeroState unitData;
			// The extended unit is found by its old id and position; if it is not held locally,
			// only a success message is shown.
			if ((unitData = this.config.armies.armyAt(worldId, oldPosition).findById(oldUnitId)) != null) {
				// The old record is removed before the unit is recorded at its new position.
				GameUtils.removeAttack(this.config, oldUnitId, oldPosition);
				Point newPosition = GameUtils.readPoint(reader);
				unitData.health = reader.readUnsignedShort();
				unitData.range = reader.readInt();
				GameUtils.recordAttack(this.config, unitData, newPosition,
						this.config.nickname, this.config.lastTarget);
				this.unitId = unitData.attack;
				this.position = newPosition;
				this.alerts.ask("Перейти к юниту", (short) 2);
			} else {
				this.alerts.setMessage("Успешно сделано");
			}
		}

	}

	public final void onNotify(short command) {
		// Commands 1 and 3 come from onChat (rent, extend); 2 jumps to the stored unit.
		if (command != 1 && command != 3) {
			if (command == 2) {
				ObjectList args;
				(args = new ObjectList(2)).add(this.position);
				args.addInt(this.unitId);
				this.navigator.open((short) 2, (short) -3, args, false);
			}
		} else {
			// selectedIndex was set in onChat and picks the duration within the current unit's
			// plan.
			RentTerm[] terms = this.rentPlans[this.currentIndex].terms;
			String cmd = command == 1 ? "ru" : "pur";
			QueryBuilder query;
			(query = new QueryBuilder(cmd)).put("ty",
					this.selectedItem.unit.unitType);
			query.put("d", terms[this.selectedIndex].durationSeconds);
			this.requests.send(query);
		}
	}

	public final void onChat(ItemList menu, String title) {
		if (menu == this.rentButton || menu == this.extendButton) {
			this.selectedIndex = menu.selectedIndex();
			RentTerm option;
			// Price is checked against local coins before asking; the reply then sets the server's
			// total.
			if ((option = this.rentPlans[this.currentIndex].terms[this.selectedIndex]).price > this.config.coins) {
				this.alerts.setMessage("Недостаточно монет Востока");
			} else {
				String actionType = menu == this.rentButton ? "Арендовать"
						: "Продлить аренду";
				String msg = (new StringBuffer(String
						.valueOf(actionType))).append(" ")
						.append(this.selectedItem.unit.getDisplayName())
						.append(" на").append(" ")
						.append(option.durationSeconds / 86400).append(" дней")
						.append(" за").append(" ").append(option.price)
						.append(" :east").append(" ").toString();
				int cmdType = menu == this.rentButton ? 1 : 3;
				this.alerts.ask(msg, (short) cmdType);
			}
		}
	}

	protected final void onConfirm() {
		RentPlan plan;
		// Kind 0 offers no action; 1 rents and 2 extends.
		if ((plan = this.rentPlans[this.currentIndex]).kind == 0) {
			return;
		}
		HeroState unitData = this.selectedItem.unit;
		int worldId = this.config.worldId;
		Point point = this.config.position;
		boolean castleFull = false;

		// a new unit (no id yet, or not alive) needs a free slot in the castle army
		if ((unitData.attack == 0 || unitData.health == 0)
				&& this.config.armies.hasArmy(worldId, point)
				&& (this.config.armies.armyAt(worldId, point)).size() >= 5) {
			// The limit is 5 units per castle; a castle with no army never counts as full.
			castleFull = true;
		}
		if (castleFull) {
			this.alerts.setMessage("Максимальное кол-во юнитов в замке");
		} else if (plan.kind == 1) {
			this.menus.select(this.rentButton);
		} else if (plan.kind == 2) {
			this.menus.select(this.extendButton);
		}

	}

	protected final void fillMenu(ObjectList list) {
		RentPlan plan = this.rentPlans[this.currentIndex];
		DocumentBuilder builder;
		// Shown only while resourceAmounts[1] is below the plan's minimum.
		if (this.config.resourceAmounts[1] < plan.minimumCoins) {
			(builder = new DocumentBuilder()).appendLabeled("Необходимо",
					Messages.labels[1]);
			builder.appendGap();
			builder.appendInt(plan.minimumCoins);
			builder.appendIcon(GameUtils.levelIcon);
			list.add(new LinkedBlockElement("", builder));
		}

		list.add(new IconTextElement("Стоимость:"));
		RentTerm[] terms = plan.terms;

		for (int i = 0; i < terms.length; ++i) {
			(builder = new DocumentBuilder()).appendGap();
			builder.appendInt(terms[i].price);
			builder.appendIcon(GameUtils.coinIcon);
			builder.appendGap();
			builder.appendWords("на");
			builder.appendGap();
			builder.appendInt(terms[i].durationSeconds / 86400);
			builder.appendGap();
			builder.appendWords("дней");
			list.add(new LinkedBlockElement("", builder));
		}

		// Kind 0 leaves the confirm key blank, matching onConfirm doing nothing.
		String confirmLabel = "";
		if (plan.kind == 1) {
			confirmLabel = "Аренда";
		} else if (plan.kind == 2) {
			confirmLabel = "Продлить";
		}

		this.softKeys.setLabels(confirmLabel, "Назад", "");
	}

}
