/*
 * Shows a paged list of unit types the player can hire, and hires one through a server round trip.
 * Mode 1 of init sends "gbu". Its reply fills unitTypes and the preview slots in the same loop, so
 * index i of one matches slot i of the other through selectedIndex. A confirm in mode 1 checks
 * gold, barracks level and unit limits, then sends "bu". The "bu" reply charges the cost, adds the
 * unit and offers mode 2, which jumps to the new unit using selectedUnit and selectedTarget.
 */
package unnamed;

public final class ArmyHirePage extends PageSlider {
	private CharacterStats selectedUnit;
	private Point selectedTarget;
	/**
	 * Stays empty until the "gbu" reply arrives, so the length check in getMenu hides the hire key
	 * before then.
	 */
	private UnitTemplate[] unitTypes = new UnitTemplate[0];

	public ArmyHirePage(final GameContext2 ctx) {
		super(ctx);
	}

	public final void init(final short mode, final ObjectList args) {
		if (mode == 1) {
			this.titleBar.setTitle("Наем войск", true);
			this.kind = this.player.nickname;
			this.sender.send("gbu");
		}
	}

	public final boolean onMessage(final short code, final PacketReader error) {
		if (code == 24) {
			String raw;
			// Code 24 carries the remaining wait as a decimal string; it is formatted as a
			// duration, and returning true marks the message as handled.
			final int remaining = Integer.parseInt(raw = error.readString());
			final String formatted = GameUtils.formatDuration(remaining, true, false);
			this.dialogs.showMessage("Вы сможете нанять юнита через " + formatted);
			return true;
		}
		return false;
	}

	public final void onResponse(final PacketReader data, final String action) {
		if (action == "gbu") {
			final int entries = data.readByte();
			final ItemSlot[] slots = new ItemSlot[entries];
			this.unitTypes = new UnitTemplate[entries];
			for (int i = 0; i < entries; i++) {
				// Each entry starts with the level as a byte and the gold cost as a short, read in
				// that order before the preview fields.
				this.unitTypes[i] = new UnitTemplate(this, (short) data.readByte(), data.readShort());
				final CharacterStats unit = new CharacterStats();
				final short templateId = data.readSmallShort();
				final UnitStats definition = UnitTypes.getUnitStats(templateId);
				// The preview reuses CharacterStats fields: attack holds the template id, which
				// onConfirm sends back as "ty"; health is derived from the short stored in speed,
				// and experience copies maxHealth.
				unit.attack = templateId;
				unit.speed = data.readShort();
				unit.health = GameUtils.expForLevel(unit.speed);
				unit.baseAttack = data.readShort();
				unit.baseDefense = data.readShort();
				unit.maxHealth = data.readInt();
				unit.experience = unit.maxHealth;
				unit.gold = definition.range;
				unit.equipment = new Effect[0];
				slots[i] = new ItemSlot(Point.ZERO, unit);
			}
			this.setPages(slots);
		} else if (action == "bu") {
			// The cost charged locally is that of the offer still selected when the reply arrives.
			final UnitTemplate offer = this.unitTypes[this.selectedIndex];
			this.player.gold -= offer.cost;
			final UnitBinding created = GameUtils.readUnit(data);
			GameUtils.addUnit(this.player, created.site, created.unit);
			// onConfirm compares reserve with cooldown before it allows another hire.
			this.player.reserve++;
			// Reads the rest of the reply into the region at the player's position, which also
			// becomes the jump target for mode 2.
			this.pointReader.readRegion(data, this.player.position);
			this.selectedUnit = created.unit;
			this.selectedTarget = this.player.position;
			this.dialogs.show("Перейти к юниту", (short) 2);
		}
	}

	public final SoftKeyTexts getMenu() {
		final SoftKeyTexts texts = new SoftKeyTexts();
		// The hire key needs a loaded list and a barracks level (unitLevels[1]) at or above the
		// offer's level; gold is only checked on confirm.
		if (this.unitTypes.length != 0 && this.player.unitLevels[1] >= this.unitTypes[this.selectedIndex].level) {
			texts.leftText = "Нанять";
		}
		texts.centerText = "Назад";
		return texts;
	}

	public final void onConfirm(final short mode) {
		if (mode == 1) {
			final UnitTemplate offer = this.unitTypes[this.selectedIndex];
			if (this.player.gold < offer.cost) {
				this.dialogs.showMessage("Недостаточно золота");
				return;
			}
			if (this.player.unitLevels[1] < offer.level) {
				this.dialogs.showMessage("Требуется уровень казарм: " + offer.level);
				return;
			}
			final ObjectList units = this.player.getUnit(0);
			// Only bindings with maxHealth above 0 count. For example, 3 such units with timer 3
			// stop the hire at the first limit, even if none of them are at the castle.
			int alive = 0;
			int local = 0;
			for (int i = 0; i < units.size(); i++) {
				final UnitBinding entry = (UnitBinding) units.get(i);
				if (entry.unit.maxHealth > 0) {
					alive++;
					if (entry.site.equals(this.player.position)) {
						local++;
					}
				}
			}
			if (alive >= this.player.timer) {
				this.dialogs.showMessage("Максимальное количество живых юнитов на аккаунте - " + this.player.timer);
				return;
			}
			// The castle limit counts only living units whose site equals the player's position,
			// up to 5.
			if (local >= 5) {
				this.dialogs.showMessage("Максимальное кол-во юнитов в замке");
				return;
			}
			if (this.player.reserve >= this.player.cooldown) {
				this.dialogs.showMessage("Максимальное количество юнитов в казармах");
				return;
			}
			final RequestBuilder request = new RequestBuilder("bu");
			// The template id was stored in the preview's attack field when "gbu" was parsed.
			request.setInt("ty", this.currentItem.owner.attack);
			this.sender.send(request);
		} else if (mode == 2) {
			final ObjectList prefill = new ObjectList(2);
			prefill.add(this.selectedTarget);
			prefill.add(this.selectedUnit);
			// The target screen receives the position first and the unit second.
			this.navigator.send((short) 100, (short) 12, prefill, false);
		}
	}

	protected final void onConfirm() {
		this.dialogs.show("Нанять", (short) 1);
	}

	protected final void fillMenu(final ObjectList items) {
		// The requirement line is added only while the barracks level falls short; the cost line
		// is always added.
		final UnitTemplate offer = this.unitTypes[this.selectedIndex];
		if (this.player.unitLevels[1] < offer.level) {
			final StepBuilder levelHint = new StepBuilder();
			levelHint.addProperty("Необходимо", GameTables.buildingNames[1]);
			levelHint.addSpace();
			levelHint.addNumber(offer.level);
			levelHint.addImage(GameUtils.level);
			items.add(new BlockFragment("", levelHint));
		}
		final StepBuilder costHint = new StepBuilder();
		costHint.addIntProperty("Стоимость", offer.cost);
		costHint.addImage(GameUtils.gold);
		items.add(new BlockFragment("", costHint));
	}
}
