/*
 * A two-step screen for editing arena settings: step 1 lists setting rows built from a
 * GameSettings summary, and step 2 lists units. Server action 1 opens step 1 in editable mode.
 * Server action 2 opens step 2 in view-only mode and requests the unit list with "gcrfu". Picking
 * a setting row either toggles a flag or opens a numeric form, and valid submissions go into
 * armyConfig before the rows are rebuilt. Confirming the editable unit list stores the units with
 * a positive count as armyConfig.unitSpecs; confirming step 1 hands the settings to showScreen.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

/*Экран настройки параметров арены*/
public class ArmyScreen implements ScreenListener {
	/**
	 * Current step: 1 shows setupList and 2 shows unitList, while any other value draws nothing
	 * and ignores input; set only through setPhase so the title stays in step.
	 */
	private short phase;

	// Выбор настроек арены
	private final ScrollList setupList = new ScrollList();
	/**
	 * Rows last built by refreshState; onOptionSelected indexes it with setupList's selection, so
	 * both must be rebuilt together.
	 */
	private Packet items = new Packet();

	// Выбор состава армии
	private Ingredient[] units = new Ingredient[0];
	private final ScrollList unitList = new ScrollList();
	/**
	 * Level field of width 3 and count field of width 2, prefilled from the selected unit.
	 */
	private final InputForm unitInputForm = new InputForm(new int[] { 3, 2 },
			new String[] { "ур.", "Количество" });
	/**
	 * Label of the last chosen setup row, which onInputSubmit matches to know which setting the
	 * numeric form edits.
	 */
	private String selectedOption;
	private final InputForm numericInputForm = new InputForm(1, "");
	private GameSettings armyConfig = new GameSettings();
	/**
	 * This and selectedUnitCount come from action 1 and are passed back unchanged to showScreen on
	 * confirm.
	 */
	private short selectedUnitLevel;
	private short selectedUnitCount;
	/**
	 * True only after action 1; when false, unit rows are disabled and edits and confirm in step 2
	 * are ignored.
	 */
	private boolean armyConfirmed;

	/**
	 * Action 1 carries level, count and settings, while action 2 carries settings and a material
	 * id that is sent with "gcrfu".
	 */
	public final void handleServer(short action, Packet payload) {
		switch (action) {
		case 1:
			selectedUnitLevel = payload.getShort(0);
			selectedUnitCount = payload.getShort(1);
			armyConfig = (GameSettings) payload.get(2);
			// Emptying units makes the first visit to the army list fetch a fresh list.
			units = new Ingredient[0];
			GameClient.showInput("Настройки арены", false);
			// Set before setPhase, which reads it to choose the title.
			armyConfirmed = true;
			setPhase((short) 1);
			refreshState();
			break;
		case 2:
			armyConfig = (GameSettings) payload.get(0);
			int materialId = payload.getInt(1);
			GameClient.showInput("Список юнитов", false);
			armyConfirmed = false;
			setPhase((short) 2);
			Request request = new Request("gcrfu");
			request.put("id", materialId);
			GameClient.setSessionInfo(request);
			break;
		}
	}

	public final void update() {
	}

	public final void onResponse(DataReader reader, String tag) {
		// "gfaut" yields bare ids with level and count 0; syncUnits then restores level and count
		// for units already in armyConfig.unitSpecs so earlier picks reappear.
		if (tag == "gfaut") {
			units = new Ingredient[reader.readCount()];
			for (int i = 0; i < units.length; i++) {
				units[i] = new Ingredient(reader.readId(), 0, 0);
			}
			syncUnits();
			ItemBatch batch = new ItemBatch(units);
			batch.enabled = armyConfirmed;
			unitList.applyConfig(batch);
		} else if (tag == "gcrfu") {
			// "gcrfu" carries full specs, which become both the working list and
			// armyConfig.unitSpecs.
			units = new Ingredient[reader.readId()];
			for (int i = 0; i < units.length; i++) {
				units[i] = new Ingredient(reader.readId(), reader.readLevel(),
						reader.readCount());
			}
			armyConfig.unitSpecs = units;
			ItemBatch batch = new ItemBatch(units);
			batch.enabled = armyConfirmed;
			unitList.applyConfig(batch);
		}
	}

	public final void draw(Canvas canvas, int x, int y, int width) {
		canvas.setColor(GameData.textColor);
		if (phase == 1) {
			setupList.draw(canvas, x, width);
		} else if (phase == 2) {
			unitList.draw(canvas, x, width);
		}
	}

	/**
	 * Key 0 activates the selected row, 2 moves up and 4 moves down.
	 */
	public final void onPress(KeyEvent event) {
		switch (event.keyCode) {
		case 0:
			onOptionSelected();
			break;
		case 2:
			moveSelection(-1);
			break;
		case 4:
			moveSelection(1);
			break;
		}
	}

	public final void onRelease(KeyEvent event) {
		// Key 9 confirms and key 10 goes back.
		if (event.keyCode == 9) {
			if (phase == 1) {
				// A fixed army may not be confirmed with no units chosen.
				if (armyConfig.fixedArmy && armyConfig.unitSpecs.length == 0) {
					GameClient.showMessage((Object) "Необходимо выбрать хотя бы одного юнита");
					return;
				}
				Packet payload = new Packet();
				payload.add(armyConfig);
				GameClient.showScreen(selectedUnitLevel, selectedUnitCount,
						payload, false);
			} else if (phase == 2) {
				// Only units with a positive count are kept; counts [2, 0, 5] give unitSpecs of
				// two entries.
				if (armyConfirmed) {
					Packet unique = new Packet();
					for (int i = 0; i < units.length; i++) {
						if (units[i].count > 0) {
							unique.add(units[i]);
						}
					}
					armyConfig.unitSpecs = new Ingredient[unique.size()];
					for (int i = 0; i < unique.size(); i++) {
						armyConfig.unitSpecs[i] = (Ingredient) unique.get(i);
					}
					// Rows are rebuilt before switching so step 1 shows the new army.
					refreshState();
					setPhase((short) 1);
				}
			}
		} else if (event.keyCode == 10) {
			// Back from the editable unit list returns to setup without rebuilding unitSpecs; the
			// view-only list and step 1 fall through to close the screen.
			switch (phase) {
			case 2:
				if (armyConfirmed) {
					setPhase((short) 1);
					return;
				}
				// falls through
			case 1:
				GameClient.popScreen();
				break;
			}
		}
	}

	public final void onPointer(PointerEvent event) {
		if (phase == 1) {
			// A tap runs the row action only when selectAt returns true.
			boolean changed = setupList.selectAt(event.position);
			if (changed) {
				onOptionSelected();
			}
		} else if (phase == 2) {
			boolean changed = unitList.selectAt(event.position);
			if (changed) {
				onOptionSelected();
			}
		}
	}

	public final void onScroll(ScrollEvent event) {
		if (phase == 1) {
			setupList.handleInput(event);
		} else if (phase == 2) {
			unitList.handleInput(event);
		}
	}

	public final void onMenuAction(ChoiceMenu menu, String action) {
	}

	/**
	 * An out-of-range value shows a message and leaves the setting unchanged, but refreshState
	 * still runs.
	 */
	public final void onInputSubmit(InputForm form) {
		if (form == numericInputForm) {
			int value = numericInputForm.getInt(0);
			if (selectedOption.equals("Макс. уровень юнитов")) {
				if (value > 0 && value <= 999) {
					armyConfig.maxUnitLevel = value;
				} else {
					GameClient.showMessage((Object) "Недопустимый уровень юнитов");
				}
			} else if (selectedOption.equals("Макс. кол-во юнитов")) {
				if (value > 0 && value <= 99) {
					armyConfig.maxUnits = value;
				} else {
					GameClient.showMessage((Object) "Недопустимое количество юнитов");
				}
			} else if (selectedOption.equals("Время хода (в сек.)")) {
				if (value >= 10 && value <= 999) {
					armyConfig.turnSeconds = value;
				} else {
					GameClient.showMessage((Object) "Недопустимое время хода");
				}
			} else if (selectedOption.equals("Реген хп в конце хода (в %)")) {
				if (value >= 0 && value <= 100) {
					armyConfig.regenPercent = value;
				} else {
					GameClient.showMessage((Object) "Недопустимый реген хп");
				}
			} else if (selectedOption.equals("Снижение получ. урона (в %)")) {
				if (value >= 0 && value <= 99) {
					armyConfig.hpReduction = value;
				} else {
					GameClient.showMessage((Object) "Недопустимое снижение урона");
				}
			} else if (selectedOption.equals("Ставка")) {
				if (value >= 0 && value <= 99999) {
					// With 500 gold a stake of 600 is refused and 500 is accepted.
					if (GameState.resourceCount1 < value) {
						GameClient.showMessage((Object) "Недостаточно золота");
					} else {
						armyConfig.stake = value;
					}
				} else {
					GameClient.showMessage((Object) "Недопустимая ставка");
				}
			}
			refreshState();
		} else if (form == unitInputForm) {
			int targetIndex = unitList.getSelectedIndex();
			int targetLevel = unitInputForm.getInt(0);
			int targetCount = unitInputForm.getInt(1);
			// A level outside 1 to 999 keeps the old level.
			if (targetLevel > 0 && targetLevel <= 999) {
				units[targetIndex].level = targetLevel;
			} else {
				GameClient.showMessage((Object) "доход");
			}
			int currentTotal = 0;
			for (int i = 0; i < units.length; i++) {
				currentTotal += units[i].count;
			}
			// The total of all counts is capped at 36, and the new total is the old total plus the
			// change for this unit: with a total of 30 and this unit at 4, a target of 10 gives 36
			// and is accepted, while 11 gives 37 and is refused.
			if (currentTotal + (targetCount - units[targetIndex].count) > 36) {
				GameClient.showMessage((Object) "Недопустимое количество юнитов");
			} else {
				units[targetIndex].count = targetCount;
			}
		}
	}

	public final void onSelect(short pageId) {
	}

	private void onOptionSelected() {
		if (phase == 1) {
			int selectedIndex = setupList.getSelectedIndex();
			FlowRow row = (FlowRow) items.get(selectedIndex);
			selectedOption = (String) row.getItem(0);
			if (selectedOption.equals("Фиксированная армия")) {
				// Toggling a fixed army also resets maxUnits to 36, the same cap used for the unit
				// total.
				armyConfig.fixedArmy = !armyConfig.fixedArmy;
				armyConfig.maxUnits = 36;
				refreshState();
			} else if (selectedOption.equals("Состав армии")) {
				setPhase((short) 2);
				if (units.length == 0) {
					GameClient.sendCommand("gfaut");
				} else {
					syncUnits();
				}
			} else if (selectedOption.equals("Макс. уровень юнитов")) {
				// The last argument is 3, 2, 3, 3, 2 and 5 across these fields, the digit count of
				// each upper bound (999, 99, 999, 100, 99, 99999).
				numericInputForm.setupField(0, "Макс. ур. юнитов (1-999)",
						"" + armyConfig.maxUnitLevel, 3);
				GameClient.setActiveField(numericInputForm);
			} else if (selectedOption.equals("Макс. кол-во юнитов")) {
				numericInputForm.setupField(0, "Макс. кол-во юнитов (1-99)",
						"" + armyConfig.maxUnits, 2);
				GameClient.setActiveField(numericInputForm);
			} else if (selectedOption.equals("Время хода (в сек.)")) {
				numericInputForm.setupField(0, "Время хода (10-999) сек.", ""
						+ armyConfig.turnSeconds, 3);
				GameClient.setActiveField(numericInputForm);
			} else if (selectedOption.equals("Реген хп в конце хода (в %)")) {
				numericInputForm.setupField(0, "Реген хп (0-100) %", ""
						+ armyConfig.regenPercent, 3);
				GameClient.setActiveField(numericInputForm);
			} else if (selectedOption.equals("Снижение получ. урона (в %)")) {
				numericInputForm.setupField(0, "Снижение урона (0-99) %", ""
						+ armyConfig.hpReduction, 2);
				GameClient.setActiveField(numericInputForm);
			} else if (selectedOption.equals("Разрешить свитки")) {
				armyConfig.allowScrolls = !armyConfig.allowScrolls;
				refreshState();
			} else if (selectedOption.equals("Разрешить арендованных")) {
				armyConfig.allowRentals = !armyConfig.allowRentals;
				refreshState();
			} else if (selectedOption.equals("Ставка")) {
				numericInputForm.setupField(0, "Ставка",
						"" + armyConfig.stake, 5);
				GameClient.setActiveField(numericInputForm);
			}
		} else if (phase == 2) {
			// Only the editable list with items opens the form; a level or count of 0 is shown as
			// an empty field.
			if (unitList.getItemCount() > 0 && armyConfirmed) {
				int index = unitList.getSelectedIndex();
				Ingredient selectedUnit = units[index];
				String levelText = (selectedUnit.level == 0) ? "" : ""
						+ selectedUnit.level;
				unitInputForm.setText(0, levelText);
				String countText = (selectedUnit.count == 0) ? "" : ""
						+ selectedUnit.count;
				unitInputForm.setText(1, countText);
				GameClient.setActiveField(unitInputForm);
			}
		}
	}

	private void moveSelection(int direction) {
		if (phase == 1) {
			setupList.scrollBy(direction);
		} else if (phase == 2) {
			unitList.scrollBy(direction);
		}
	}

	/**
	 * "Подтвердить" is shown on step 1 and on the editable unit list, and the title is empty on
	 * the view-only list.
	 */
	private void setPhase(short targetPhase) {
		String title = "";
		if (targetPhase == 1) {
			title = "Подтвердить";
		} else if (targetPhase == 2 && armyConfirmed) {
			title = "Подтвердить";
		}
		GameClient.showTitle(title);
		phase = targetPhase;
	}

	private void refreshState() {
		// Rows are regenerated from armyConfig, so every settings change must call this to show
		// up.
		items = armyConfig.buildSummary();
		ItemBatch batch = new ItemBatch(items);
		batch.visible = false;
		setupList.applyConfig(batch);
	}

	/**
	 * Each spec copies its level and count onto every unit with the same materialId; units with no
	 * matching spec keep their values.
	 */
	private void syncUnits() {
		for (int i = 0; i < armyConfig.unitSpecs.length; i++) {
			Ingredient target = armyConfig.unitSpecs[i];
			for (int j = 0; j < units.length; j++) {
				Ingredient source = units[j];
				if (target.materialId == source.materialId) {
					source.level = target.level;
					source.count = target.count;
				}
			}
		}
	}
}
