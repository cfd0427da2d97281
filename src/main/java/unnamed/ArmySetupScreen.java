/*
 * Edits an arena army's settings and unit roster on a screen with two states. State 1 lists
 * setting rows built from armySettings, and state 2 lists the unit stacks held in armyUnits. init
 * with action -1 opens editable settings for a scenario, and -2 opens a read-only roster fetched
 * by user id. Choosing a row toggles a flag, opens the one-field valueEditor, or switches to state
 * 2, requesting the unit list when none is held. Entered numbers return through onNumberEntered,
 * are range-checked and stored, and the rows are rebuilt; confirming in state 1 appends the
 * settings to the scenario and sends it on.
 */
package unnamed;

public final class ArmySetupScreen extends BaseScreen{
    /**
     * 1 shows the setting rows in unitList and 2 shows the unit stacks in armyList; every paint,
     * key, touch, drag and command handler branches on it.
     */
    private short state;
    private ArmyScenario armyScenario;
    private ArmySettings armySettings = new ArmySettings();
    /**
     * Stacks shown in state 2; empty until a reply fills it, and activateItem uses its length to
     * decide whether to request the list.
     */
    private UnitStack[] armyUnits;
    
    private final ItemList unitList;
    private final ItemList armyList;
    
    /**
     * valueEditor has one field reused for every numeric setting; unitEditor has a level field of
     * size 3 and a count field of size 2.
     */
    private final TextInputForm valueEditor = new TextInputForm(1, "");
    private final TextInputForm unitEditor = new TextInputForm(new int[]{3, 2}, new String[]{"ур.", "Количество"});
    
    /**
     * Name of the last activated setting row; onNumberEntered matches it to decide which setting
     * the entered value goes to.
     */
    private String selectedOption;
    /**
     * False for a roster viewed by user id: stacks can't be opened for editing and confirm does
     * nothing in state 2.
     */
    private boolean editable;
    private Fragment[] menuItems;

    public ArmySetupScreen(GameContext2 context) {
        super(context);
        unitList = new ItemList(context.font, GameUtils.listCursor, 10.0);
        armyList = new ItemList(context.font, GameUtils.listCursor, 10.0);
        armyUnits = new UnitStack[0];
    }
    
    public void init(short actionId, ObjectList args) {
        // Action -1 expects the scenario and its settings in args 0 and 1, and it clears held
        // stacks so the unit list is fetched again on first visit.
        if (actionId == -1) {
            armyScenario = (ArmyScenario)args.get(0);
            armySettings = (ArmySettings)args.get(1);
            armyUnits = new UnitStack[0];
            titleBar.setTitle("Настройки арены", false);
            editable = true;
            state = 1;
            refreshMenu();
            return;
        } 
        // Action -2 expects settings and a user id; the roster arrives in the gcrfu reply, and
        // state is already 2, so it shows read-only.
        if (actionId == -2) {
            armySettings = (ArmySettings)args.get(0);
            int userId = args.getInt(1);
            titleBar.setTitle("Список юнитов", false);
            editable = false;
            state = 2;
            RequestBuilder rq;
            (rq = new RequestBuilder("gcrfu")).setInt("id", userId);
            sender.send(rq);
        }
    }
    
    public void onResponse(PacketReader pr, String replyType) {
        // Unit list reply: one byte gives the count, and each stack is built from one small short
        // with the other two values zero; applyUnitStats then copies the saved level and count
        // onto matching types before the list is shown.
        if (replyType == "gfaut") {
            armyUnits = new UnitStack[pr.readByte()];
            for (int i = 0; i < armyUnits.length; ++i) {
                armyUnits[i] = new UnitStack(pr.readSmallShort(),0,0);
            }
            applyUnitStats();
            armyList.setItemsWithFlags(armyUnits, editable, true);
            return;
        } 
        // Roster reply for a user: a small short count, then per stack a small short, a short and
        // a byte; the array also replaces armySettings.units, so both refer to the same stacks.
        if (replyType == "gcrfu") {
            armyUnits = new UnitStack[pr.readSmallShort()];

            for (int i = 0; i < armyUnits.length; ++i) {
                armyUnits[i] = new UnitStack(pr.readSmallShort(), pr.readShort(), pr.readByte());
            }
            
            armySettings.units = armyUnits;
            armyList.setItemsWithFlags(armyUnits, editable, true);
        }
    }
    
    public void paint(GraphicsContext g, Bounds textBounds, int yPos) {
        g.setColor(Colors.silver);
        Rect itemArea = new Rect(textBounds.padding, yPos, textBounds.width - textBounds.padding, textBounds.contentHeight);
        // Only the current state's list is drawn, with focus taken from the player's role flags.
        boolean hasFocus = player.hasRoleFlag(8192);
        if (state == 1) {
            unitList.paint(g, textBounds, itemArea, true, hasFocus);
        } else if (state == 2) {
            armyList.paint(g, textBounds, itemArea, true, hasFocus);
        }
    }
    
    public void handleKey(ActionCode keyAction) {
        // Code 0 activates the selected row, and codes 2 and 4 move the selection by -1 and +1 in
        // the current list; other codes are ignored.
        switch (keyAction.code) {
            case 0:
                activateItem();
                break;

            case 2:
                moveSelection(-1);
                break;

            case 4:
                moveSelection(1);
                break;
        }
    }
    
    public void handleCommand(short cmd) {
        if (cmd == 1) {
            // Confirm on the setting rows refuses a fixed army with no units; otherwise it appends
            // the settings to the scenario data and sends the scenario on.
            if (state == 1) {
                if (armySettings.fullArmy && armySettings.units.length == 0) {
                    dialogs.showMessage("Необходимо выбрать хотя бы одного юнита");
                    return;
                }
                armyScenario.data.add(armySettings);
                navigator.send(armyScenario);
                return;
            } 
            // Confirm on an editable roster keeps only stacks with a count above zero (counts 3,
            // 0, 5 give a two-stack armySettings.units), then returns to the setting rows.
            if (state == 2 && editable) {
                ObjectList selected = new ObjectList();
                for (int i = 0; i < armyUnits.length; ++i) {
                    if (armyUnits[i].count > 0) {
                        selected.add(armyUnits[i]);
                    }
                }
                
                armySettings.units = new UnitStack[selected.size()];
                
                for (int i = 0; i < selected.size(); ++i) {
                    armySettings.units[i] = (UnitStack)selected.get(i);
                }
                refreshMenu();
                state = 1;
                return;
            }
        }
        else if (cmd == 2) {
            // Back returns from an editable roster to state 1, and it leaves the screen from the
            // setting rows or a read-only roster.
            if (state != 1) {
                if (state != 2) {
                    return;
                }
                if (editable) {
                    state = 1;
                    return;
                }
            }
            navigator.back();
        }
    }
    
    public void onNumberEntered(TextInputForm inputForm) {
        // Each setting has its own accepted range; an out-of-range value shows a message and keeps
        // the old value, and the rows are rebuilt either way.
        if (inputForm == valueEditor) {
            int val = valueEditor.getNumber(0);
            if (selectedOption.equals("Макс. уровень юнитов")) {
                if (val > 0 && val <= 999) {
                    armySettings.maxLevel = val;
                } else {
                    dialogs.showMessage("Недопустимый уровень юнитов");
                }
            } else if (selectedOption.equals("Макс. кол-во юнитов")) {
                if (val > 0 && val <= 99) {
                    armySettings.maxCount = val;
                } else {
                    dialogs.showMessage("Недопустимое количество юнитов");
                }
            } else if (selectedOption.equals("Время хода (в сек.)")) {
                if (val >= 10 && val <= 999) {
                    armySettings.turnTime = val;
                } else {
                    dialogs.showMessage("Недопустимое время хода");
                }
            }  else if (selectedOption.equals("Реген хп в конце хода (в %)")) {
                if (val >= 0 && val <= 100) {
                    armySettings.regen = val;
                } else {
                    dialogs.showMessage("Недопустимый реген хп");
                }
            } else if (selectedOption.equals("Снижение получ. урона (в %)")) {
                if (val >= 0 && val <= 99) {
                    armySettings.damageReduction = val;
                } else {
                    dialogs.showMessage("Недопустимое снижение урона");
                }
            } else if (selectedOption.equals("Ставка")) {
                // The bet must also not exceed the player's gold, so 500 with 300 gold is refused.
                if (val >= 0 && val <= 99999) {
                    if (player.gold < val) {
                        dialogs.showMessage("Недостаточно золота");
                    } else {
                        armySettings.bonus = val;
                    }
                } else {
                    dialogs.showMessage("Недопустимая ставка");
                }
            }
            refreshMenu();
            return;
        }
        if (inputForm == unitEditor) {
            // The stack editor's result applies to the row currently selected in armyList.
            int idx = armyList.getSelectedIndex();
            int lvl = unitEditor.getNumber(0);
            int cnt = unitEditor.getNumber(1);
            // The level is stored before the count check, so a valid level stays even when the
            // count is refused below.
            if (lvl > 0 && lvl <= 999) {
                armyUnits[idx].level = lvl;
            } else {
                dialogs.showMessage("доход");
            }
            // The cap of 36 is checked on the change against this stack's current count. For
            // example, a listed total of 30, current 5 and new 12 gives 30 + 7 = 37, which is rejected.
            int total = 0;
            for (int i = 0; i < armyUnits.length; ++i) {
                total += armyUnits[i].count;
            }
            if (total + (cnt - armyUnits[idx].count) > 36) {
                dialogs.showMessage("Недопустимое количество юнитов");
                return;
            }
            armyUnits[idx].count = cnt;
        }
    }
    
    public void handleTouch(Pair touchPos) {
        if (state == 1) {
            // A touch that lands on a row activates it, as the select key does.
            if (unitList.onTouch(touchPos)) 
                activateItem();
            return;
        }
        if (state == 2 && armyList.onTouch(touchPos)) {
            activateItem();
        }
    }

    public void handleDrag(Box dragInfo) {
        if (state == 1) {
            unitList.handleDrag(dragInfo);
            return;
        }
        if (state == 2)
            armyList.handleDrag(dragInfo);
    }
    
    public SoftKeyTexts getMenu() {
        SoftKeyTexts texts = new SoftKeyTexts();
        // The confirm label appears only where handleCommand acts on confirm: the setting rows or
        // an editable roster.
        if (state == 1) {
            texts.leftText = "Подтвердить";
        } else if (state == 2 && editable) {
            texts.leftText = "Подтвердить";
        }
        texts.centerText = "Назад";
        return texts;
    }
    
    private void activateItem() {
        // Rows are matched by their displayed name, which must equal the strings compared here and
        // in onNumberEntered.
        if (state == 1) {
            int idx = unitList.getSelectedIndex();
            Fragment selectedItem = menuItems[idx];
            selectedOption = selectedItem.getName();
            if (selectedOption.equals("Фиксированная армия")) {
                // Toggling a fixed army resets the unit cap to 36 in both directions.
                armySettings.fullArmy = !armySettings.fullArmy;
                armySettings.maxCount = 36;
                refreshMenu();
                return;
            }
            if (selectedOption.equals("Состав армии")) {
                // The roster requests the unit list only while none is held; later visits reapply
                // the saved settings onto the held stacks.
                state = 2;
                if (armyUnits.length == 0) {
                    sender.send("gfaut");
                    return;
                }
                applyUnitStats();
                return;
            }
            if (selectedOption.equals("Макс. уровень юнитов")) {
                // Each numeric row preloads its current value, and the last argument equals the
                // digit count of the range's upper bound: 999 gives 3, 99 gives 2, 99999 gives 5.
                valueEditor.setFieldInfo(0, "Макс. ур. юнитов (1-999)", String.valueOf(armySettings.maxLevel), 3);
                screen.showOverlay(valueEditor);
                return;
            } 
            if (selectedOption.equals("Макс. кол-во юнитов")) {
                valueEditor.setFieldInfo(0, "Макс. кол-во юнитов (1-99)", String.valueOf(armySettings.maxCount), 2);
                screen.showOverlay(valueEditor);
                return;
            } 
            if (selectedOption.equals("Время хода (в сек.)")) {
                valueEditor.setFieldInfo(0, "Время хода (10-999) сек.", String.valueOf(armySettings.turnTime), 3);
                screen.showOverlay(valueEditor);
                return;
            }
            if (selectedOption.equals("Реген хп в конце хода (в %)")) {
                valueEditor.setFieldInfo(0, "Реген хп (0-100) %", String.valueOf(armySettings.regen), 3);
                screen.showOverlay(valueEditor);
                return;
            } 
            if (selectedOption.equals("Снижение получ. урона (в %)")) {
                valueEditor.setFieldInfo(0, "Снижение урона (0-99) %", String.valueOf(armySettings.damageReduction), 2);
                screen.showOverlay(valueEditor);
                return;
            } 
            if (selectedOption.equals("Разрешить свитки")) {
                armySettings.allowScrolls = !armySettings.allowScrolls;
                refreshMenu();
                return;
            } 
            if (selectedOption.equals("Разрешить арендованных")) {
                armySettings.renewable = !armySettings.renewable;
                refreshMenu();
                return;
            } 
            if (selectedOption.equals("Ставка")) {
                valueEditor.setFieldInfo(0, "Ставка", String.valueOf(armySettings.bonus), 5);
                screen.showOverlay(valueEditor);
            }
            return;
        }
        // Editing a stack needs a non-empty editable roster; a zero level or count is shown as an
        // empty field.
        if (state == 2 && armyUnits.length > 0 && editable) {
            int idx = armyList.getSelectedIndex();
            UnitStack selectedUnit = armyUnits[idx];
            String lvlText = selectedUnit.level == 0 ? "" : String.valueOf(selectedUnit.level);
            unitEditor.setText(0, lvlText);
            String countText = selectedUnit.count == 0 ? "" : String.valueOf(selectedUnit.count);
            unitEditor.setText(1, countText);
            screen.showOverlay(unitEditor);
        }
    }
    
    private void moveSelection(int direction) {
        if (state == 1) {
            unitList.scrollBy(direction);
            return;
        } 
        if (state == 2)
            armyList.scrollBy(direction);
    }
    
    /**
     * Rebuilds the rows from the current settings; menuItems must stay index-aligned with unitList
     * because activateItem looks a row up by the list's selected index.
     */
    private void refreshMenu() {
        menuItems = armySettings.buildItems();
        unitList.setItemsWithFlags(menuItems, true, false);
    }
    
    /**
     * For each saved stack, this copies level and count onto every held stack of the same type;
     * held stacks with no match keep their values, and when saved types repeat, the last one wins.
     */
    private void applyUnitStats() {
        for (int i = 0; i < armySettings.units.length; ++i) {
            UnitStack src = armySettings.units[i];
            for (int j = 0; j < armyUnits.length; ++j) {
                UnitStack dst = armyUnits[j];
                if (src.type == dst.type) {
                    dst.level = src.level;
                    dst.count = src.count;
                }
            }
        }
    }
}
