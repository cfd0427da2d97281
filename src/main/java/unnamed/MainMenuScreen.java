/*
 * Drives the main map screen: it builds the text menus and two input forms once, then routes
 * soft-key codes through handleCommand and menu choices through onCommand. Those handlers open
 * menus or overlay forms, push or send navigator targets, or build labelled requests for sender.
 * onResponse matches each reply by the same label ("upd", "rcue", "teun", "atca", "atmi") and
 * updates the player state and the map center. The "atca" reply depends on onConfirm having stored
 * pendingMove before the request went out. Codes, labels and menus that this class does not handle
 * pass to the superclass.
 */
package unnamed;

public final class MainMenuScreen extends BattleMoveScreen {
    /**
     * Receives the hint texts sent when the extras menu or the chat menu is opened.
     */
    private final MessageSender tipDisplay;
    /**
     * Supplies the labels added to the unit menu when flag 32 is set; onCommand maps a chosen
     * label back to its code with find.
     */
    private final SkillMenuModel unitSlots;
    /**
     * Supplies the labels added to the unit menu when flag 1024 is set; it is checked only after
     * unitSlots, so a label present in both models starts the skill.
     */
    private final ItemMenuModel itemSlots;
    /**
     * Stopped both on "Выход из игры" and after the client-update link is opened.
     */
    private final GameLoop sessionHandler;
    private final LinkOpener clientUpdater;
    /**
     * The menus are told apart in onCommand by reference, so each menu object must stay the same
     * instance for the life of the screen.
     */
    private final TextBlock mainMenu;
    private final TextBlock extrasMenu;
    private final TextBlock unitMenu;
    private final TextBlock ratingMenu;
    private final TextBlock exitMenu;
    private final TextBlock recruitMenu;
    private final TextBlock mapMenu;
    private final TextInputForm coordinateForm;
    private final TextInputForm teleportForm;

    public MainMenuScreen(GameContext2 context2, GameContext gameContext, MessageSender tipDisplay, SkillMenuModel unitSlots, ItemMenuModel itemSlots, GameLoop sessionHandler, LinkOpener clientUpdater) {
        super(context2, gameContext, 100);
        this.tipDisplay = tipDisplay;
        this.unitSlots = unitSlots;
        this.itemSlots = itemSlots;
        this.sessionHandler = sessionHandler;
        this.clientUpdater = clientUpdater;
        // onCommand compares these labels with equals, so renaming an entry here without renaming
        // it there leaves that option doing nothing.
        mainMenu = menuFactory.create(new String[]{
                "Ваш замок",
                "Войска",
                "Общение",
                "Ваши вещи",
                "Рейтинг",
                "Аукцион",
                "Карта",
                "Обновить",
                "Выход"
        });
        extrasMenu = menuFactory.create(new String[]{
                "Кузница",
                "Клан",
                "История нападений",
                "Справка",
                "Настройки аккаунта",
                "Мой профиль",
                "Лавка Востока"
        });
        // Created empty; handleCommand fills it with setLines each time it is opened, because its
        // lines depend on the selected unit.
        unitMenu = menuFactory.create();
        ratingMenu = menuFactory.create(TextTables.ratingTitles);
        // Created empty and rebuilt on each opening, because the client-update option depends on
        // player.food.
        exitMenu = menuFactory.create();
        recruitMenu = menuFactory.create(new String[]{
                "Ваши войска",
                "Наем войск",
                "Назад"
        });
        // Rebuilt on each opening, because the teleport option and the panel toggle label depend
        // on the current state.
        mapMenu = menuFactory.create();
        // Two numeric fields of width 4, read back as X and Y in onNumberEntered.
        coordinateForm = new TextInputForm(new int[]{4, 4}, new String[]{"X", "Y"});
        // The second field holds text such as "12,34", which onNumberEntered splits on the comma.
        teleportForm = new TextInputForm(new int[]{10, 9}, new String[]{"id", "X,Y"});
    }

    /**
     * Code 11 only re-centers the map, and code 12 also selects the given unit there. The title is
     * cleared for every code, including the ones the superclass handles.
     */
    public final void init(short code, ObjectList args) {
        if (code == 11) {
            Point cell = (Point) args.get(0);
            // The old selection is dropped before centering, so the view never shows a unit
            // selected at a cell that is no longer in focus.
            if (selectedUnit != null) {
                clearSelection();
            }
            setCenter(cell);
        } else if (code == 12) {
            Point cell = (Point) args.get(0);
            CharacterStats unit = (CharacterStats) args.get(1);
            setCenter(cell);
            selectUnitAt(cell, unit);
        } else {
            super.init(code, args);
        }
        titleBar.setTitle("", true);
    }

    public final void onResponse(PacketReader reader, String label) {
        // The reply carries the new center. The selection is kept only if units still stand at
        // selectedCell and findSelectedIndex still finds the unit there.
        if (label == "upd") {
            Point cell = pointReader.load(reader);
            if (selectedUnit != null) {
                if (player.inventory.contains(player.selectedUnit, selectedCell)) {
                    int index;
                    if ((index = findSelectedIndex()) < 0) {
                        clearSelection();
                    }
                } else {
                    clearSelection();
                }
            }
            setCenter(cell);
            return;
        } else if (label == "rcue") {
            // Charges the same army-power cost that refreshMoveRange checked before sending, then
            // sets every unit at the home castle to gold = its type's range and maxHealth =
            // experience. These are exactly the thresholds getNearbyCells compares, so afterwards
            // it returns false until a unit weakens again.
            player.stone -= GameUtils.computeArmyPower(player);
            UnitRoster roster;
            CharacterStats[] units = (roster = player.inventory.get(player.selectedUnit, player.position)).toArray();
            for (int i = 0; i < units.length; i++) {
                CharacterStats unit;
                int range = UnitTypes.getUnitStats((unit = units[i]).attack).range;
                unit.gold = range;
                unit.maxHealth = unit.experience;
            }
            // The roster is re-sorted after the stats change, since the reset values may change
            // its order.
            roster.sortByPriority();
            return;
        } else if (label == "teun") {
            dialogs.showMessage("Успешно сделано");
            return;
        } else if (label == "atca") {
            // The extra list was built in onConfirm: index 0 is the cursor cell at send time and
            // index 1 is the kind.
            Point target = pendingMove.target;
            // This is the cursor cell from confirm time, which can differ from pendingMove.target,
            // where the unit ends up.
            Point cell = (Point) pendingMove.extra.get(0);
            short kind = pendingMove.extra.getShort(1);
            // The terrain entry is fetched by that cell before applyPendingMove runs, and the
            // reply fields below are written into it.
            TerrainInfo terrain = player.bank.get(player.selectedUnit, cell);
            applyPendingMove();
            int amount;
            // The reply is read in a fixed order: int32 amount, short income, small short level,
            // then the target cells. Reading in any other order misaligns every later field.
            if ((amount = reader.readInt32()) > 0) {
                player.stone += amount;
                dialogs.showMessage(new StringBuffer("Вы получили ").append(amount).append(" :crystal").toString());
            }
            terrain.income = reader.readShort();
            terrain.level = reader.readSmallShort();
            showTargetCells(reader);
            // onConfirm in this class always stores kind 1, so the kind 2 branch, which resets the
            // castle to neutral, only runs if another sender stores 2.
            if (kind == 2) {
                terrain.owner = "Neutral";
                terrain.customName = "";
            } else if (kind == 1) {
                if (player.inventory.contains(player.selectedUnit, player.position)) {
                    UnitRoster roster;
                    // The units are copied into an array first, so the moving loop works from a
                    // fixed list rather than from the roster it edits.
                    CharacterStats[] units = new CharacterStats[(roster = player.inventory.get(player.selectedUnit, player.position)).size()];
                    for (int i = 0; i < units.length; ++i) {
                        units[i] = roster.get(i);
                    }
                    for (int i = 0; i < units.length; ++i) {
                        GameUtils.removeUnit(player, units[i]);
                        GameUtils.addUnit(player, cell, units[i]);
                    }
                }

                terrain.customName = player.email;
                // The old castle is reset while player.position still points at it; assigning
                // position first would reset the castle just captured.
                if (player.bank.contains(player.selectedUnit, player.position)) {
                    TerrainInfo other;
                    (other = player.bank.get(player.selectedUnit, player.position)).owner = "Neutral";
                    other.ownerDetail = "";
                    other.level = 0;
                    other.customName = "";
                }

                // From here on, getNearbyCells, "Показать ваш замок" and the next "rcue" all use
                // the captured cell as home.
                player.position = cell;
                terrain.owner = player.nickname;
            }

            selectUnitAt(target, selectedUnit);
            setCenter(target);
            return;
        } else if (label == "atmi") {
            // The amount is credited to gold, and the income of the cell under the cursor is set
            // to zero.
            int amount = reader.readInt32();
            player.gold += amount;
            Point cell = centerCell;
            TerrainInfo terrain;
            (terrain = player.bank.get(player.selectedUnit, cell)).income = 0;
            showTargetCells(reader);
            Point start = getPathStartCell();
            CellPath path;
            // A path of size 1 means the unit did not move, so the roster is only rewritten when
            // it actually travelled.
            if ((path = moveRange.currentPath()).size() > 1) {
                GameUtils.removeUnit(player, selectedUnit);
                GameUtils.addUnit(player, start, selectedUnit);
            }

            selectUnitAt(start, selectedUnit);
            setCenter(start);
            dialogs.showMessage(new StringBuffer("Вы получили: ").append(amount).append(" ").append(GameUtils.suffixForTier((short) 1)).toString());
        } else {
            super.onResponse(reader, label);
        }
    }

    public final void paint(GraphicsContext g, Bounds bounds, int index) {
        // The title bar is painted after the superclass, so it is drawn over the map.
        super.paint(g, bounds, index);
        titleBar.paint(g, bounds);
    }

    public final void handleCommand(short code) {
        // Every key is ignored while an animation index is set.
        if (animIndex >= 0) {
            return;
        }
        // Code 1 opens the main menu when nothing is selected. With the cursor on the unit's own
        // cell it opens the unit menu; otherwise it cycles to the next path if one exists.
        if (code == 1) {
            if (selectedUnit == null) {
                menuFactory.show(mainMenu);
                return;
            }
            if (centerCell.equals(selectedCell)) {
                ObjectList options = new ObjectList();
                CellPath path;
                if ((path = moveRange.currentPath()).size() == 1) {
                    int flags;
                    // The combined flags are computed once and reused for the 1024 check below.
                    if (GameUtils.hasAllFlags(flags = GameUtils.combinedFlags(selectedUnit), 32)) {
                        BuffEntry[] entries = unitSlots.getEntries();
                        for (int i = 0; i < entries.length; i++) {
                            options.add(entries[i].label);
                        }
                    }
                    if (GameUtils.hasAllFlags(flags, 1024)) {
                        BuffEntry[] entries = itemSlots.getEntries();
                        for (int i = 0; i < entries.length; i++) {
                            options.add(entries[i].label);
                        }
                    }
                    options.add("Обновить");
                    // The restore option uses the same test as soft key 3, so both offer it under
                    // the same conditions.
                    if (getNearbyCells()) {
                        options.add("Восстановить силы");
                    }
                    // The toggle label names the mode it switches to. When allowStacking is true
                    // the label is "Передвинуть одного", and choosing it sets allowStacking to
                    // false.
                    if (player.inventory.get(player.selectedUnit, selectedCell).size() > 1) {
                        options.add(allowStacking ? "Передвинуть одного" : "Передвинуть всех");
                    }
                }
                unitMenu.setLines(options);
                menuFactory.show(unitMenu);
                return;
            }
            if (moveRange.hasNextPath()) {
                moveRange.nextPath();
                return;
            }
        } else {
            // With a unit selected, code 2 only cancels the selection; otherwise it opens the
            // extras menu and sends a hint.
            if (code == 2) {
                if (selectedUnit != null) {
                    clearSelection();
                    return;
                }
                menuFactory.show(extrasMenu);
                tipDisplay.send("Информацию об аспектах игры можно найти в справке. Подсказки можно отключить в настройках аккаунта");
                return;
            }
            if (code == 3) {
                // Restoring takes priority over opening the unit list. The order matches the right
                // label in getMenu.
                if (getNearbyCells()) {
                    refreshMoveRange();
                    return;
                }
                if (player.inventory.contains(player.selectedUnit, centerCell)) {
                    // The selected unit's index is used only when the cursor is on its own cell;
                    // otherwise index 0 is sent.
                    int index = selectedUnit != null && centerCell.equals(selectedCell) ? findSelectedIndex() : 0;
                    sendCellOrder(centerCell, index);
                    return;
                }
                ObjectList options;
                (options = new ObjectList(1)).addInt(100);
                navigator.send((short) 6, (short) -1, options, true);
            }
        }
    }

    public final void onNumberEntered(TextInputForm form) {
        if (form == coordinateForm) {
            int x = coordinateForm.getNumber(0);
            int y = coordinateForm.getNumber(1);
            setCenter(new Point(x, y));
            return;
        }
        if (form == teleportForm) {
            int unitId = teleportForm.getNumber(0);
            String text;
            String[] parts;
            String xText;
            String yText;
            int x;
            int y;
            try {
                // Input such as "12,34" gives x = 12 and y = 34. Non-numeric text or a missing
                // second part ends the method through the catches, and no request is sent.
                x = Integer.parseInt(xText = (parts = GameUtils.splitString(text = teleportForm.getText(1), ","))[0]);
                y = Integer.parseInt(yText = parts[1]);
            } catch (NumberFormatException e) {
                return;
            } catch (ArrayIndexOutOfBoundsException e) {
                return;
            }
            RequestBuilder request;
            (request = new RequestBuilder("teun")).setInt("uid", unitId);
            request.setInt("x", x);
            request.setInt("y", y);
            sender.send(request);
            return;
        }
        super.onNumberEntered(form);
    }

    public final void onConfirm(short code) {
        // Code 1 comes from the "Захватить замок" dialog that refreshCells opens for a neutral
        // castle.
        if (code == 1) {
            Point origin = selectedCell;
            Point start = getPathStartCell();
            RequestBuilder request;
            (request = new RequestBuilder("atca")).setInt("un", selectedUnit.strength);
            putWaypoints(request);
            request.setInt("ty", 1);
            request.setInt("ri", player.selectedUnit);
            computeTargetCells(request, origin, start);
            ObjectList extra;
            (extra = new ObjectList(2)).add(centerCell);
            extra.addInt(1);
            // pendingMove is stored before sending, so it is already set when the reply arrives.
            pendingMove = new UnitSelection(selectedUnit, origin, start, extra);
            sender.send(request);
        }
    }

    public final void onCommand(TextBlock menu, String label) {
        if (menu == mainMenu) {
            if (label.equals("Ваш замок")) {
                navigator.push((short) 3);
                return;
            } else if (label.equals("Войска")) {
                menuFactory.show(recruitMenu);
                return;
            } else if (label.equals("Общение")) {
                menuFactory.show(presetMenus.get((short) 1));
                tipDisplay.send("О наличии новых личных сообщений можно узнать по знаку :message в верхней правой части экрана. О наличии новых оповещений от игры - по :notice");
                return;
            } else if (label.equals("Ваши вещи")) {
                navigator.push((short) 14);
                return;
            } else if (label.equals("Рейтинг")) {
                menuFactory.show(ratingMenu);
                return;
            } else if (label.equals("Аукцион")) {
                navigator.push((short) 19);
                return;
            } else if (label.equals("Карта")) {
                ObjectList options;
                (options = new ObjectList()).add("Миникарта");
                options.add("Перейти к координатам");
                options.add("Показать ваш замок");
                // The teleport entry is listed only when player flag 2 is set; the panel toggle
                // shows the opposite of the current showHighlights value.
                if (player.hasFlag(2)) {
                    options.add("Телепорт юнита");
                }
                options.add(showHighlights ? "Скрыть панели юнитов" : "Показать панели юнитов");
                options.add("Назад");
                mapMenu.setLines(options);
                menuFactory.show(mapMenu);
                return;
            } else if (label.equals("Обновить")) {
                sendMoveOrder();
                return;
            } else if (label.equals("Выход")) {
                ObjectList options;
                (options = new ObjectList()).add("Выход из игры");
                options.add("Перезайти");
                // The client-update entry appears only when player.food is above 94.
                if (94 < player.food) {
                    options.add("Обновить клиент игры");
                }
                options.add("Назад");
                exitMenu.setLines(options);
                menuFactory.show(exitMenu);
                return;
            }
        } else if (menu == extrasMenu) {
            if (label.equals("Кузница")) {
                navigator.push((short) 15);
                return;
            } else if (label.equals("Клан")) {
                navigator.push((short) 17);
                return;
            } else if (label.equals("История нападений")) {
                navigator.send((short) 8, (short) 3, null, true);
                return;
            } else if (label.equals("Справка")) {
                navigator.push((short) 16);
                return;
            } else if (label.equals("Настройки аккаунта")) {
                navigator.push((short) 13);
                return;
            } else if (label.equals("Мой профиль")) {
                ObjectList options;
                (options = new ObjectList(1)).add(player.nickname);
                navigator.send((short) 24, (short) 1, options, true);
                return;
            } else if (label.equals("Лавка Востока")) {
                navigator.push((short) 25);
                return;
            }
        } else if (menu == mapMenu) {
            // The map menu is closed first for every label. "Миникарта" has no return, but none of
            // the following comparisons match it.
            menuFactory.clearCurrent();
            if (label.equals("Миникарта")) {
                ObjectList options;
                (options = new ObjectList(4)).add(centerCell);
                options.addInt(100);
                options.addInt(11);
                options.add(new ObjectList());
                navigator.send((short) 101, (short) 11, options, false);
            }

            if (label.equals("Перейти к координатам")) {
                screen.showOverlay(coordinateForm);
                return;
            } else if (label.equals("Показать ваш замок")) {
                setCenter(player.position);
                return;
            } else if (label.equals("Телепорт юнита")) {
                screen.showOverlay(teleportForm);
                return;
            } else if (label.equals("Показать панели юнитов")) {
                showHighlights = true;
                return;
            } else if (label.equals("Скрыть панели юнитов")) {
                showHighlights = false;
                return;
            } else if (label.equals("Назад")) {
                menuFactory.show(mainMenu);
                return;
            }
        } else {
            if (menu == ratingMenu) {
                // The chosen rating title is turned into a mode index and passed as the single
                // option.
                short mode = RatingScreen.findModeIndex(label);
                ObjectList options;
                (options = new ObjectList(1)).addInt(mode);
                navigator.send((short) 9, (short) 1, options, true);
                return;
            } else if (menu == exitMenu) {
                if (label.equals("Выход из игры")) {
                    titleBar.clear();
                    sessionHandler.stop();
                    return;
                } else if (label.equals("Перезайти")) {
                    // loggedIn is cleared before navigating, so the target is reached with the
                    // player marked as logged out.
                    player.loggedIn = false;
                    navigator.send((short) 1, (short) 1, null, false);
                    return;
                } else if (label.equals("Обновить клиент игры")) {
                    // The link is opened before the session is stopped.
                    clientUpdater.open();
                    sessionHandler.stop();
                    return;
                } else if (label.equals("Назад")) {
                    menuFactory.show(mainMenu);
                    return;
                }
            } else if (menu == recruitMenu) {
                if (label.equals("Ваши войска")) {
                    ObjectList options;
                    (options = new ObjectList(1)).addInt(100);
                    navigator.send((short) 6, (short) -1, options, true);
                    return;
                } else if (label.equals("Наем войск")) {
                    navigator.push((short) 44);
                    return;
                } else if (label.equals("Назад")) {
                    menuFactory.show(mainMenu);
                    return;
                }
            } else if (menu == unitMenu) {
                if (unitSlots.contains(label)) {
                    startSkill(unitSlots.find(label).code, 0);
                    return;
                } else if (itemSlots.contains(label)) {
                    startBuff(itemSlots.find(label).code, 0);
                    return;
                } else if (label.equals("Обновить")) {
                    sendMoveOrder();
                    return;
                } else if (label.equals("Восстановить силы")) {
                    refreshMoveRange();
                    return;
                } else if (label.equals("Передвинуть всех")) {
                    allowStacking = true;
                    menuFactory.clearCurrent();
                    return;
                } else if (label.equals("Передвинуть одного")) {
                    allowStacking = false;
                    menuFactory.clearCurrent();
                    return;
                }
            } else {
                super.onCommand(menu, label);
                return;
            }
        }
    }

    /**
     * These labels must stay in step with handleCommand: left is code 1, center is code 2, right
     * is code 3. When no right label is set but a unit is selected, code 3 still opens the troops
     * screen.
     */
    public final SoftKeyTexts getMenu() {
        SoftKeyTexts texts = new SoftKeyTexts();
        // The left label follows the same three cases as code 1 in handleCommand; with no next
        // path it stays unset.
        if (selectedUnit == null) {
            texts.leftText = "Меню";
        } else if (centerCell.equals(selectedCell)) {
            texts.leftText = "Меню";
        } else if (moveRange.hasNextPath()) {
            texts.leftText = "След. путь";
        }
        // The right label follows the same priority as code 3: restore, then units at the cursor,
        // then the troops screen.
        if (getNearbyCells()) {
            texts.rightText = "Силы";
        } else if (player.inventory.contains(player.selectedUnit, centerCell)) {
            texts.rightText = "Юниты";
        } else if (selectedUnit == null) {
            texts.rightText = "Ваши войска";
        }

        if (selectedUnit != null) {
            texts.centerText = "Отмена";
        } else {
            texts.centerText = "Меню2";
        }
        return texts;
    }

    /**
     * Looks at the terrain under the cursor. For a castle (type 1), a neutral owner gets a
     * confirmation with code 1 that leads to onConfirm; any other owner gets a message. Type 4
     * sends "atmi" at once, and any other type only shows a message.
     */
    protected final void refreshCells() {
        TerrainInfo terrain;
        if ((terrain = player.bank.get(player.selectedUnit, centerCell)).type == 1) {
            if (terrain.owner.equals("Neutral")) {
                dialogs.show("Захватить замок", (short) 1);
                return;
            }

            dialogs.showMessage("Нападение на замки других игроков временно отключено");
            return;
        }

        if (terrain.type == 4) {
            Point origin = selectedCell;
            Point start = getPathStartCell();
            RequestBuilder request;
            (request = new RequestBuilder("atmi")).setInt("un", selectedUnit.strength);
            putWaypoints(request);
            computeTargetCells(request, origin, start);
            sender.send(request);
            return;
        }

        dialogs.showMessage("Неизвестный тип объекта");
    }

    // True when a unit at the home castle is below full strength and the cursor is on the castle.
    private boolean getNearbyCells() {
        int flag;
        // The labelled block sets flag to 1 and leaves at the first unit below either threshold.
        // For example, type range 10 with gold 7 sets it, and flag stays 0 when no unit or no
        // roster qualifies.
        search:
        {
            PlayerState state;
            if ((state = player).inventory.contains(state.selectedUnit, state.position)) {
                CharacterStats[] units = state.inventory.get(state.selectedUnit, state.position).toArray();
                for (int j = 0; j < units.length; j++) {
                    CharacterStats unit;
                    UnitStats stats = UnitTypes.getUnitStats((unit = units[j]).attack);
                    if (unit.gold < stats.range || unit.maxHealth < unit.experience) {
                        flag = 1;
                        break search;
                    }
                }
            }

            flag = 0;
        }
        if (flag == 0) {
            return false;
        } else {
            // Even with a weakened unit, the result is true only while the cursor is on the home
            // position.
            return centerCell.equals(player.position);
        }
    }

    private void refreshMoveRange() {
        // The cost is checked against stone here and subtracted only when the "rcue" reply
        // arrives. For example, cost 50 with stone 40 shows the message and sends nothing.
        int cost = GameUtils.computeArmyPower(player);
        if (player.stone < cost) {
            dialogs.showMessage(new StringBuffer("Для восстановления сил юнитов необходимо ").append(cost).append(" :crystal").toString());
            return;
        }
        RequestBuilder request = new RequestBuilder("rcue");
        sender.send(request);
    }

    /**
     * Sends the cursor cell and the selected unit id; the "upd" reply re-centers on the returned
     * point and re-checks the selection.
     */
    private void sendMoveOrder() {
        RequestBuilder request;
        (request = new RequestBuilder("upd")).setCell("pl", centerCell);
        request.setInt("ri", player.selectedUnit);
        sender.send(request);
    }
}
