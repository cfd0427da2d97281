/*
 * Runs the castle screen: it requests castle data, shows the castle's units and income in a menu,
 * and drives teleport, summon, crystal exchange and rename actions. init with cmd 1 sends "gcin",
 * and onResponse turns the reply into the units array and calls buildMenu. Each action checks
 * resources in onItemSelected, then opens an input form, navigates away with a row, or asks for
 * confirmation. onNumberEntered and onConfirm carry values between steps in the fields
 * teleportTarget, exchangeAmount and castleName, so each later step relies on the earlier step
 * having set them.
 */
package unnamed;

/**
 * Экран замка
 */
public final class CastleScreen extends SelectableMenu {

	/**
	 * Место назначения телепорта
	 */
	private Point teleportTarget = new Point(0, 0);

	/**
	 * Клетка выбранного юнита
	 */
	private Point unitCell;

	/**
	 * Выбранный юнит
	 */
	private CharacterStats castle;

	/**
	 * Форма телепорта юнита
	 */
	private final TextInputForm teleportInput;

	/**
	 * Обмен кристалов на золото
	 */
	private final TextInputForm exchangeInput;

	/**
	 * Кол-во кристалов для обмена
	 */
	private int exchangeAmount;

	/**
	 * Переименовать замок
	 */
	private final TextInputForm renameInput;

	/**
	 * Новое название замка
	 */
	private String castleName;

	/**
	 * Доход замка
	 */
	private int goldIncome;

	/**
	 * Траты на войска
	 */
	private int militaryCost;

	public CastleScreen(GameContext2 context) {
		super(context);

		teleportInput = new TextInputForm(new int[] { 4, 4 }, new String[] { "X",
				"Y" });
		exchangeInput = new TextInputForm(3, "Кол-во кристаллов");
		renameInput = new TextInputForm(25, "Название замка");
	}

	/**
	 * The cmd values -1 and -2 match the second integer that onNumberEntered and onItemSelected
	 * put in the rows they pass to navigator.send. Branch -1 sends the teleportTarget stored
	 * earlier by onNumberEntered.
	 */
	public final void init(short cmd, ObjectList row) {
		updateStatusLine();

		if (cmd == 1) {
			super.setScrollSteps(new BaseOptions());
			sender.send("gcin");
		} else if (cmd == -1) {
			UnitBinding struct = (UnitBinding) row.get(0);
			unitCell = struct.site;
			castle = struct.unit;

			RequestBuilder builder = new RequestBuilder("teu");
			builder.setInt("un", castle.strength);
			builder.setCell("pl", teleportTarget);
			sender.send(builder);
		} else if (cmd == -2) {
			// передвигаем юнита на замок
			UnitBinding struct = (UnitBinding) row.get(0);
			unitCell = struct.site;
			castle = struct.unit;

			// When the unit already stands on the player's position, no "sutc" request is sent.
			if (unitCell.equals(player.position)) {
				dialogs.showMessage("Юнит уже находится в замке");
				return;
			}

			RequestBuilder builder = new RequestBuilder("sutc");
			builder.setInt("un", castle.strength);
			sender.send(builder);
		}
	}

	public final void refresh() {
		buildMenu();
	}

	public final void onResponse(PacketReader dr, String type) {
		// Reply layout read in order: int income, int military cost, two six-value stat blocks,
		// six int ids and six short levels. Six is the length that readUnitStats returns, so
		// player.unitLevels needs at least six entries.
		if (type == "gcin") {
			goldIncome = dr.readInt();
			militaryCost = dr.readInt();
			int[] energies = readUnitStats(dr);
			int[] implosions = readUnitStats(dr);

			units = new ProgressItem[energies.length];

			// читаем ид юнитов
			int[] ids = new int[units.length];
			for (int i = 0; i < ids.length; i++) {
				ids[i] = dr.readInt();
			}

			// читаем прогресс (уровень прокачки)
			int[] levels = new int[units.length];
			for (int i = 0; i < levels.length; i++) {
				levels[i] = dr.readShort();
			}

			for (int i = 0; i < units.length; i++) {
				units[i] = new ProgressItem(player, i,
						player.unitLevels[i], energies[i], implosions[i], levels[i], ids[i]);
			}

			buildMenu();
		} else if (type == "teu" || type == "sutc") {
			// ответ не обрабатывается
		} else if (type == "excg") {
			// обновим кол-во заспаса крисаллов и золота
			player.gold = dr.readInt32();
			player.stone = dr.readShort();

			dialogs.showMessage("Успешно сделано");
		} else if (type == "reca") {
			// The new name is applied locally only after the server replies. The value comes from
			// castleName, which was stored before the dialog was confirmed.
			player.email = castleName;
			if (player.bank.contains(player.selectedUnit, player.position)) {
				TerrainInfo defaultTerrain = player.bank
						.get(player.selectedUnit, player.position);
				defaultTerrain.customName = castleName;
			}
			player.coins = dr.readShort();

			updateStatusLine();
			dialogs.showMessage("Успешно сделано");
		}
	}

	public final void onNumberEntered(TextInputForm form) {
		if (form == teleportInput) {
			int x = teleportInput.getNumber(0);
			int y = teleportInput.getNumber(1);

			// X must be strictly below the player's X. With the player at x=10, an input of 9
			// passes this check and 10 does not.
			if (x >= player.position.x){
				dialogs.showMessage("Координата Х телепорта должна быть меньше координаты Х замка");
				return;
			}

			if (x <= 0 || y <= 0) {
				dialogs.showMessage("Недопустимые координаты");
			} else {
				teleportTarget = new Point(x, y);

				ObjectList row = new ObjectList(4);
				row.addInt(3);
				row.addInt(-1);
				row.add(null);
				row.add(Limits.DEFAULT);

				// Both 3 and -1 are fixed values in the row; -1 selects the teleport branch of
				// init.
				navigator.send((short) 46, (short) 8, row,
						true);
			}
		} else if (form == exchangeInput) {
			int amount = exchangeInput.getNumber(0);
			if (amount <= 0) {
				dialogs.showMessage("Недопустимое значение");
			} else if (amount > player.stone){
				dialogs.showMessage("Недостаточно кристаллов");
			} else {
				exchangeAmount = amount;
				
				// Each crystal is worth 300 gold, so entering 4 shows "Обменять 4 :crystal на 1200
				// :gold ".
				String description = "Обменять " + amount + " :crystal" 
						+ " на" + " " + (amount * 300) + " :gold" + " ";
				// The dialog id 1 is the cmd that onConfirm receives for the exchange.
				dialogs.show(description, (short) 1);
			}
		} else if (form == renameInput) {
			castleName = renameInput.getText(0);

			String description = "Переименовать замок в \"" + castleName + "\" за"
					+ " 5" + " :east" + " ";
			// The dialog id 2 leads onConfirm to send the rename request. The stored name is not
			// validated here.
			dialogs.show(description, (short) 2);
		}

	}

	public final void onConfirm(short cmd) {
		if (cmd == 1) {
			RequestBuilder builder = new RequestBuilder("excg");
			builder.setInt("c", exchangeAmount);
			sender.send(builder);
		} else if (cmd == 2) {
			RequestBuilder builder = new RequestBuilder("reca");
			builder.setEncoded("n", castleName);
			sender.send(builder);
		}
	}

	/**
	 * Здесь идет обработка выбора опции из меню
	 */
	protected final void onItemSelected(int index, String label) {
		// обработка выбора юнита
		if (index < units.length) {
			ObjectList row = new ObjectList(1);
			row.add(units[index]);

			navigator.send((short) 4, (short) 1, row, true);
		} else if (label.equals("Телепорт юнита")) {
			if (player.stone < 2) {
				dialogs.showMessage("Недостаточно кристаллов");
				return;
			} else if (player.wood < 12) {
				dialogs.showMessage("Недостаточно маны");
				return;
			}

			screen.showOverlay(teleportInput);
		} else if (label.equals("Призвать в замок")) {
			// проверим наличие компонентов стоимости
			if (player.gold < 50) {
				dialogs.showMessage("Недостаточно золота");
				return;
			} else if (player.wood < 10) {
				dialogs.showMessage("Недостаточно маны");
				return;
			}

			// The local named player shadows the field, so the field is reached through
			// super.player below.
			int player = super.player.selectedUnit;
			Point cell = super.player.position;

			// A cell holds at most five units. The size is checked only when the inventory has an
			// entry for this selected unit and position.
			if (super.player.inventory.contains(player, cell)
					&& super.player.inventory.get(player, cell).size() >= 5) {
				dialogs.showMessage("Максимальное кол-во юнитов на клетке");
				return;
			}

			ObjectList row = new ObjectList(4);
			row.addInt(3);
			// The value -2 selects the summon branch of init.
			row.addInt(-2);
			row.add(null);
			row.add(Limits.DEFAULT);

			navigator.send((short) 46, (short) 8, row, true);
		} else if (label.equals("Обменять")){
			
			screen.showOverlay(exchangeInput);
		} else if (label.equals("Переименовать замок")) {
			// проверка коина
			if (5 > player.coins){
				dialogs.showMessage("Недостаточно монет Востока");
				return;
			} else {
				// подставить текущее название замка
				renameInput.setText(0, player.email);
				
				screen.showOverlay(renameInput);
			}
		} else if (label.equals("Доход замка")) {
			navigator.push((short) 32);
		}

	}

	/*
	 * Вывести информационную строку
	 */
	private void updateStatusLine() {
		// Builds text like "X:10 Y:7" and adds a prefix when player.email is not empty, giving
		// "Name X:10 Y:7".
		String label = ("X:") + player.position.x + " Y:"
				+ player.position.y;

		// вывод названия замка
		if (!player.email.equals("")) {
			label = player.email + " " + label;
		}
		titleBar.setTitle(label, true);
	}

	/**
	 * Юниты замка
	 */
	private ProgressItem[] units = new ProgressItem[0];

	/**
	 * Читает характеристики юнитов: байт, байт, короткое целое, байт, байт, байт
	 */
	private static int[] readUnitStats(PacketReader dr) {
		// Values are read as signed bytes and one short, then widened to int. A byte above 127
		// therefore becomes negative. The read order must match the packet layout exactly, or
		// every later field shifts.
		byte speed = dr.readByte();
		byte atkC = dr.readByte();
		short critC = dr.readShort();
		byte armor = dr.readByte();
		byte vul = dr.readByte();
		byte evasion = dr.readByte();

		return new int[] { speed, atkC, critC, armor, vul, evasion };
	}

	/**
	 * The labels given to BlockFragment are the strings that onItemSelected compares against, so
	 * renaming a row requires changing both places.
	 */
	private void buildMenu() {
		ObjectList row = new ObjectList();

		// заполняем таблицу юнитами
		for (int i = 0; i < units.length; i++) {
			row.add(units[i]);
		}
		
		// доход замка в форматированном виде
		StepBuilder builder = new StepBuilder();
		
		builder.addIntProperty("Доход замка", goldIncome);
		builder.addImage(GameUtils.gold);
		
		row.add(new BlockFragment("Доход замка", builder));
		
		// статистика убытка на войска
		builder = new StepBuilder();
		builder.addIntProperty("Расходы на войска", militaryCost);
		builder.addImage(GameUtils.gold);
		
		row.add(new BlockFragment("Расходы на войска", builder));

		// итоговый доход
		builder = new StepBuilder();
		// Net income is income minus military cost. For example, 500 - 120 gives 380, and the
		// result can be negative.
		builder.addIntProperty("Итоговый доход", goldIncome - militaryCost);
		builder.addImage(GameUtils.gold);
		
		row.add(new BlockFragment("Итоговый доход", builder));
		
		// обмен кристаллов
		builder = new StepBuilder();
		
		builder.addText("Обменять");
		builder.addPadding();
		builder.addImage(GameUtils.crystal);
		builder.addSpace();
		builder.addText("(1");
		builder.addImage(GameUtils.crystal);
		builder.addSpace();
		builder.addText("=");
		builder.addSpace();
		builder.addNumber(300);
		builder.addImage(GameUtils.gold);
		builder.addText(")");
		
		row.add(new BlockFragment("Обменять", builder));
		
		builder = new StepBuilder();
		
		builder.addText("Телепорт юнита");
		builder.addSpace();
		builder.addNumber(2);
		builder.addImage(GameUtils.crystal);
		builder.addSpace();
		builder.addNumber(12);
		builder.addImage(GameUtils.mana);

		row.add(new BlockFragment("Телепорт юнита", builder));

		builder = new StepBuilder();
		
		builder.addText("Призвать в замок");
		builder.addSpace();
		builder.addNumber(50);
		builder.addImage(GameUtils.gold);
		builder.addSpace();
		builder.addNumber(10);
		builder.addImage(GameUtils.mana);
		
		row.add(new BlockFragment("Призвать в замок", builder));
		
		// переименование замка
		builder = new StepBuilder();
		
		builder.addText("Переименовать замок");
		builder.addSpace();
		builder.addNumber(5);
		builder.addImage(GameUtils.coin);

		row.add(new BlockFragment("Переименовать замок", builder));

		super.setItemsFrom(row, true);
	}
}
