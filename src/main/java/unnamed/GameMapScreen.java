/*
 * Drives the game-map screen. It turns menu picks, confirm-dialog results, form input and events
 * from other screens into requests sent through GameClient, then applies each reply to GameState
 * (unit groups, terrain, mana, gold, turn owner, room timer) and moves the view. Each outgoing
 * unit action first records a MoveOrder in selection and the cells it touches in currentAction
 * through sendPathAction; the matching onResponse branch reads both back to know which units moved
 * where and where the reply's cell data belongs. Throughout, path.first() is the selected unit's
 * cell, path.last() the clicked target, and path.get(size - 2) the step the unit stops on before
 * that target. Menus whose items depend on room id, room type, account flags or the active unit's
 * flags are rebuilt each time before they are shown.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;
import fendelix.main.Ratings;

public class GameMapScreen extends UnitSelectScreen {
    /**
     * Cell passed to loadCells when its "gm" request went out; the "gm" reply recenters on it, so
     * it must stay untouched until that reply arrives.
     */
    private GridPoint lastCell;
    /**
     * Map level typed into levelPicker. GameState.mapLevel is set from it only in the "gtml"
     * reply, so the local level changes only after the server answers.
     */
    private int levelValue;
    /**
     * Menus with fixed labels get their items here once. Menus built with null items (unit
     * actions, attack, room actions, rooms, trade, army) get their items from setItems right
     * before each showing, in showUnitMenu, onSelectionCancel or openMenu.
     */
    private final ChoiceMenu mainMenu;
    private final ChoiceMenu unitActionMenu;
    private final ChoiceMenu attackMenu;
    private final ChoiceMenu ratingMenu;
    private final ChoiceMenu exitMenu;
    private final ChoiceMenu captureMenu;
    private final ChoiceMenu roomActionMenu;
    /**
     * Target unit id kept while the "unit may die" confirm (code 1) is open. onSelect passes it
     * back to attackUnit with stop set to true, so the damage estimate is not repeated.
     */
    private int pendingTargetIndex;
    /**
     * Price read from the "gccac" reply. It is shown in the confirm prompt and, in room type 9,
     * checked against GameState.gold before "rcca" is sent.
     */
    private int goldCost;
    /**
     * The "ty" value of the last "mag" request. Values 1 and 2 come from the single-target and
     * mass-damage menu items, 3 and 4 from handleServer types 6 and 9. The "mag" reply branches on
     * it, so it must not change while that reply is pending.
     */
    private int actionMode;
    private final ChoiceMenu roomMenu;
    private final ChoiceMenu arenaMenu;
    private final ChoiceMenu armyMenu;
    private final ChoiceMenu playerMenu;
    private final ChoiceMenu itemsMenu;
    private final ChoiceMenu townMenu;
    private final ChoiceMenu tradeMenu;
    private final ChoiceMenu useItemMenu;
    private final ChoiceMenu mineMenu;
    private final ChoiceMenu mapMenu;
    /**
     * Scratch packet shared by two flows. For "mag" modes 3 and 4 it holds the target Item at
     * index 0 and its cell at index 1 until the reply. For a buff replacement it holds the buff
     * name and target id until confirm code 8 comes back to onSelect.
     */
    private final Packet pendingEffects;
    /**
     * Cell set for the request in flight, set by sendPathAction or loadCells. applyPending reads
     * the reply's cell data into it, so one of those must have run before any reply that calls
     * applyPending.
     */
    private CellSet currentAction;
    /**
     * Two numeric fields labelled X and Y; on submit the view jumps to that cell.
     */
    private final InputForm coordsPicker;
    private final InputForm levelPicker;
    /**
     * Countdown shown in the status line. updateStatus(true) sets it from GameState.roomTimer, and
     * it is zeroed when a cup place is reported.
     */
    private final Counter turnCounter;
    /**
     * Copy of GameState.mapVersion taken when the layers were last built. updateCamera rebuilds
     * the layers whenever the two differ.
     */
    private int lastTurnNumber;
    /**
     * Tells the "gccac" reply which prompt to show. True after "Начать заново" (confirm 6, leading
     * to "rcca"); false after "Сразиться за след. место" (confirm 15, leading to "nxcca").
     */
    private boolean restartRequested;

    /**
     * Builds every menu and input form once. Many labels set here are matched again by string in
     * onMenuAction, so a label changed here must also be changed in the matching equals test
     * there.
     */
    public GameMapScreen() {
        goldCost = 0;
        pendingEffects = new Packet();
        mainMenu = new ChoiceMenu(new String[]{
                "Ваш замок",
                "Войска",
                "Общение",
                "Ваши предметы",
                "Комнаты",
                "Торговля",
                "Карта",
                "Обновить",
                "Выход"});
        unitActionMenu = new ChoiceMenu(null);
        attackMenu = new ChoiceMenu(null);
        ratingMenu = new ChoiceMenu(Ratings.armyRatingTitles);
        exitMenu = new ChoiceMenu(new String[]{
                "Выход из игры",
                "Перезайти",
                "Назад"});
        captureMenu = new ChoiceMenu(new String[]{
                "Захватить",
                "Освободить"});
        roomActionMenu = new ChoiceMenu(null);
        roomMenu = new ChoiceMenu(null);
        arenaMenu = new ChoiceMenu(new String[]{
                "Пред. стр.",
                "Комната испытаний",
                "Массовая арена"});
        playerMenu = new ChoiceMenu(new String[]{
                "Написать",
                "Профиль игрока"});
        itemsMenu = new ChoiceMenu(new String[]{
                "Вещи",
                "Материалы",
                "Свитки",
                "Манускрипты",
                "Назад"});
        townMenu = new ChoiceMenu(new String[]{
                "Кузница",
                "Клан",
                "История нападений",
                "Задания",
                "Справка",
                "Рейтинг",
                "Настройки",
                "Мой профиль",
                "Лавка Востока"});
        tradeMenu = new ChoiceMenu(null);
        armyMenu = new ChoiceMenu(null);
        useItemMenu = new ChoiceMenu(new String[]{
                "Вещь",
                "Свиток",
                "Манускрипт"});
        mineMenu = new ChoiceMenu(new String[]{
                "След. шахта",
                "Список шахт",
                "Покинуть шахту"});
        mapMenu = new ChoiceMenu(new String[]{
                "Миникарта",
                "Перейти к координатам",
                "Показать ваш замок",
                "Перейти к уровню карты",
                "Назад"});
        coordsPicker = new InputForm(new int[]{4, 4}, new String[]{
                "X", "Y"});
        levelPicker = new InputForm(1, "Уровень карты");
        turnCounter = new Counter();
    }

    @Override
    public final void handleServer(short type, Packet data) {
        // Refreshes the status line without resetting the countdown. Branches that change the room
        // state call updateStatus(true) themselves.
        updateStatus(false);
        if (type == 1) {
            // Type 1 is a fresh entry to the map. The layers are rebuilt and lastTurnNumber is
            // synced to mapVersion, so the next updateCamera does not rebuild them again.
            super.initLayers();
            lastTurnNumber = GameState.mapVersion;
            moveTo((GridPoint) data.first(), true);
            if (GameState.roomType == 6) {
                OnceFilter.showOnce("Добро пожаловать в игру."
                        + " Для выбора своего юнита выберите отмеченную синими квадратами"
                        + " клетку, кликнув по ней, после чего кликните по клетке"
                        + " повторно для выбора юнита");
            }
        } else if (type == 5) {
            // Type 5 only asks the server for a full "upd" resync.
            requestUpdate();
        } else if (type == 2) {
            // Type 2 centres the view on the cell in the first slot without touching the
            // selection.
            moveTo(new GridPoint((GridPoint) data.first()), false);
        } else if (type == 3) {
            GridPoint cell = new GridPoint(
                    (GridPoint) data.first());
            // Type 3 carries a cell and, at index 1, the unit id to select on it.
            selectUnit(data.getInt(1), cell);
        } else if (type == 6) {
            // Type 6 returns from the unit picker opened for "Призыв" with code 6. The ItemRecord
            // carries the chosen unit in item and its cell in type, and becomes a "mag" request of
            // mode 3.
            ItemRecord itemRecord = (ItemRecord) data.first();
            GridPoint targetCell = itemRecord.type;
            Item target = itemRecord.item;
            GridPoint unitCell = (GridPoint) path.first();
            if (unitCell.sameAs(targetCell)) {
                GameClient.showMessage("Юнит находится на той же клетке");
            } else {
                // No sendPathAction call here, so currentAction keeps whatever the last request
                // left in it; the mode-3 reply does not call applyPending. The "mag" reply reads
                // pendingEffects as the Item at index 0 and the GridPoint at index 1, so it is
                // cleared and filled in that order.
                actionMode = 3;
                Request request = new Request("mag");
                request.put("un", activeUnit.itemId);
                request.put("ty", 3);
                request.put("tar", target.itemId);
                request.put("ri", GameState.roomId);
                pendingEffects.clear(0);
                pendingEffects.add(target);
                pendingEffects.add(targetCell);
                GameClient.sendRequest(request);
            }
        } else if (type == 9) {
            // Type 9 returns from the picker opened for "Обмен местами" with code 9 and becomes a
            // "mag" request of mode 4.
            ItemRecord itemRecord = (ItemRecord) data.first();
            GridPoint targetCell = itemRecord.type;
            Item target = itemRecord.item;
            GridPoint unitCell = (GridPoint) path.first();
            if (unitCell.sameAs(targetCell)) {
                GameClient.showMessage("Юнит находится на той же клетке");
            } else if (GameUtil.hasFlag(target.computeFlags(), 131072)) {
                GameClient.showMessage("Обмен местами с разведчиком/исследователем невозможен");
            } else {
                actionMode = 4;
                Request request = new Request("mag");
                request.put("un", activeUnit.itemId);
                request.put("ty", 4);
                request.put("tar", target.itemId);
                request.put("ri", GameState.roomId);
                // Both ends are the target cell, so currentAction covers the cell the active unit
                // moves to; only the mode-4 reply calls applyPending to load it.
                sendPathAction(request, targetCell, targetCell);
                pendingEffects.clear(0);
                pendingEffects.add(target);
                pendingEffects.add(targetCell);
                GameClient.sendRequest(request);
            }
        } else if (type == 7) {
            // Type 7 comes from the picker opened by castHeal with code 7. It supplies the action
            // label and the chosen unit, and castHeal runs again, now with a positive target id.
            castHeal((String) data.first(), ((ItemRecord) data.get(1)).item.itemId);
        } else if (type == 10) {
            // Type 10 comes from castBuff's picker with code 10. Passing false keeps the "replace
            // active buff" confirm in place.
            castBuff((String) data.first(), ((ItemRecord) data.get(1)).item.itemId, false);
        } else if (type == 8) {
            // Type 8 comes from attackUnit's picker with code 8. It carries the chosen target, and
            // the death-risk check still runs because stop is false.
            attackUnit(((ItemRecord) data.first()).item.itemId, false);
        } else if (type == 4) {
            // Type 4 reports a room-type change. The new type is stored before updateStatus(true),
            // because the status text depends on it.
            GameState.roomType = data.getShort(0);
            updateStatus(true);
            moveTo((GridPoint) data.get(1),
                    false);
        }
        // Runs after every type, including ones that match no branch.
        updateStatusBar();
    }

    @Override
    public final void onResume() {
        // Coming back to this screen re-checks the selection against current groups and rebuilds
        // or recenters the view.
        updateCamera();
    }

    /**
     * Handles a server response; keys are matched by reference.
     */
    @Override
    public final void onResponse(
            DataReader reader, String dataKey) {
        // "ert" answers "Закончить ход". The selected unit's id and cell are saved first, because
        // the groups are cleared and refilled from the reply. After reloading, the unit is found
        // again by id; index + 1 is the path length setPath expects, and 0 means nothing is
        // selected.
        if (dataKey == "ert") {
            int unitId = 0;
            GridPoint cell = null;
            if (pathLength > 0) {
                unitId = activeUnit.itemId;
                cell = (GridPoint) path.first();
            }

            int roomId = GameState.roomId;
            // The unit queue and this room's groups are emptied so loadUnits rebuilds them from
            // scratch rather than merging.
            GameUtil.getUnitQueue().clear(0);
            GameState.unitGroups.clear(roomId);
            // Reads must follow the reply's order: turn owner, timer, mana, units, then cell
            // effects. The status is refreshed right after the timer so the countdown restarts
            // from the new value.
            GameState.turnOwner = reader.readString();
            GameState.roomTimer = reader.readShort();
            updateStatus(true);
            GameState.mana = reader.readByte();
            GameUtil.loadUnits(reader);
            GameUtil.loadCellEffects(reader, position);
            moveTo(position, true);
            if (pathLength > 0) {
                // If the selected group is still ours, keep it selected
                if (GameState.unitGroups.hasGroup(roomId, cell) &&
                        GameState.unitGroups.getGroup(roomId, cell).title.equals(GameState.playerName)) {
                    setPath(GameState.unitGroups.getGroup(roomId, cell).indexOfId(unitId) + 1,
                            cell, true);
                    // When the view has moved off the unit's cell, the route from the unit to the
                    // viewed cell is recalculated.
                    if (cell != null && !cell.sameAs(position)) {
                        updatePath(position, true);
                    }
                } else {
                    // The group at the old cell is gone or now belongs to someone else, so the
                    // selection is dropped but kept on that cell.
                    setPath(0, cell, true);
                }
            }
            if (GameState.roomType == 6) {
                OnceFilter.showOnce("При завершении хода у всех юнитов в комнате " +
                        "ходы восстанавливаются полностью, а здоровье :хп - на 50% от максимума. " +
                        "Для просмотра информации о юнитах на клетке нажмите кнопку \"Юниты\" (либо клавишу \"0\")");
            }
            return;
        } else if (dataKey == "upd") {
            // Full resync of map state and selection.
            onMoveSync(reader);
            return;
        } else if (dataKey == "lero") {
            // The player has left the room, so local room data is dropped and the view returns
            // home.
            onRoomLeave(reader);
            return;
        } else if (dataKey == "gm") {
            // Reply to loadCells: the cell data goes into currentAction, then the view recenters
            // on the cell remembered then.
            applyPending(reader);
            recenter(lastCell, true);
            return;
        } else if (dataKey == "m") {
            // Move reply. A byte count of unit records comes first, copied onto matching units
            // still in the source group (selection.from). This must happen before applyTurnState
            // relocates them, since the lookup is by the old cell; a record with no match there is
            // skipped.
            byte count = reader.readByte();
            for (int i = 0; i < count; i++) {
                ItemRecord itemRecord = ItemRecord.read(reader);
                int unitId = itemRecord.item.itemId;
                Item unit = GameState.unitGroups.getGroup(
                        GameState.roomId, selection.from).
                        findById(unitId);
                if (unit != null) {
                    unit.copyFrom(itemRecord.item, false);
                }
            }
            applyTurnState(reader);
            if (GameState.roomType == 6) {
                OnceFilter.showOnce("Нейтральные юниты отмечены желтыми квадратами," +
                        " юниты других игроков - красными. " +
                        "Количество ходов :move юнитов ограничено. " +
                        "Передвиньте всех юнитов, после чего выберите в Меню \"Закончить ход\"");
            }
            return;
        } else if (dataKey == "a") {
            // Attack reply, parsed by the same turn-state reader as the move reply.
            applyTurnState(reader);
            return;
        } else if (dataKey == "atob") {
            // Reply to captureObject. Its MoveOrder holds the unit in steps[0], the stop cell in
            // to, and in path the target cell and the mode (1 capture, 2 release).
            Item unit = selection.steps[0];
            GridPoint unitCell = selection.to;
            GridPoint targetCell = (GridPoint) selection.path.get(0);
            short mode = selection.path.getShort(1);
            Terrain tileInfo =
                    GameState.terrains.getTerrain(
                            GameState.roomId, targetCell);
            // Terrain types 5 and 6 are answered with a full map resync instead of the fields
            // below. Type 6 also moves mapLevel back to homeMapLevel.
            if (tileInfo.terrainType == 5) {
                onMoveSync(reader);
                OnceFilter.showOnce("Теперь у вас есть свой замок. " +
                        "На глобальной карте ходы юнитов равномерно " +
                        "восстанавливаются за 8 часов. Восстановить ходы " +
                        "моментально можно в \"Меню\"->\"Войска\"");
                return;
            } else if (tileInfo.terrainType == 6) {
                onMoveSync(reader);
                GameState.mapLevel = GameState.homeMapLevel;
                return;
            }

            // strengthBonus works as the unit's remaining moves throughout this screen (moveUnits
            // compares it with the route length), and minLevel as its health (attackUnit compares
            // it with the expected counter damage). Both are read fresh before the unit is placed
            // on the stop cell.
            GameUtil.releaseCellUnit(unit.itemId,
                    selection.from);
            unit.minLevel = reader.readCompactInt();
            unit.strengthBonus = (short) reader.readByte();
            GameUtil.placeUnit(unit, unitCell,
                    GameState.playerName, GameState.clanName);
            GameState.mana = reader.readByte();
            int goldGain = reader.readInt();
            // Gold is added and announced only for a positive amount; zero or negative is read and
            // ignored.
            if (goldGain > 0) {
                GameState.gold += goldGain;
                GameClient.showMessage(
                        new StringBuffer("Вы получили ").
                                append(goldGain).
                                append(" :gold").
                                toString());
            }
            // The tile's owner id and level follow the gold. Terrain type 7 appends a place
            // number.
            tileInfo.ownerId = reader.readShort();
            tileInfo.level = reader.readCount();
            if (tileInfo.terrainType == 7) {
                // A cup place ends the room: the timer becomes -1, which canEndTurn, updateStatus
                // and showRoomStatus treat as finished. Mode is forced to 2 so the tile below
                // turns neutral rather than owned.
                int place = reader.readCompactInt();
                GameState.roomTimer = -1;
                turnCounter.set(0);
                GameClient.showMessage(
                        new StringBuffer("Вы получили  ").
                                append(place).
                                append(" место в Кубке вызова").toString());
                mode = 2;
            }

            int roomId = GameState.roomId;
            // Cell data comes after every fixed field of this reply, so this call must stay after
            // the reads above.
            applyPending(reader);
            if (mode == 2) {
                tileInfo.ownerName = "Neutral";
                tileInfo.customName = "";
            } else if (mode == 1) {
                // Capturing terrain type 1 moves the home castle: units at the old castle move to
                // the new cell, and the old castle's tile is reset.
                if (tileInfo.terrainType == 1) {
                    // Units of the old castle move to the captured one
                    if (GameState.unitGroups.hasGroup(roomId,
                            GameState.homeCastle)) {
                        ItemGroup group =
                                GameState.unitGroups.getGroup(roomId,
                                        GameState.homeCastle);
                        // The units are copied to an array first, because releaseCellUnit removes
                        // them from the group being walked.
                        Item[] units = new Item[group.size()];
                        for (int i = 0; i < units.length; i++) {
                            units[i] =
                                    group.getAt(i);
                        }

                        for (int i = 0; i < units.length; i++) {
                            GameUtil.releaseCellUnit(
                                    units[i].itemId, GameState.homeCastle);
                            GameUtil.placeUnit(units[i],
                                    targetCell, GameState.playerName, GameState.clanName);
                        }
                    }
                    tileInfo.customName = GameState.castleName;
                    if (GameState.terrains.hasTerrain(GameState.roomId,
                            GameState.homeCastle)) {
                        Terrain currentInfo = GameState.
                                terrains.
                                getTerrain(GameState.roomId,
                                        GameState.homeCastle);
                        currentInfo.ownerName =
                                "Neutral";
                        currentInfo.description = "";
                        currentInfo.level = 0;
                        currentInfo.customName = "";
                    }
                    // Replaced only after the old castle has been used for the lookups above.
                    GameState.homeCastle = new GridPoint(targetCell);
                }
                tileInfo.ownerName = GameState.playerName;
            }

            // Reselects the acting unit at its stop cell. awaitingMove is cleared before moveTo so
            // the view update runs with no move pending.
            setPath(GameState.unitGroups.getGroup(roomId,
                    unitCell).indexOfId(unit.itemId) + 1,
                    unitCell, false);
            awaitingMove = false;
            moveTo(unitCell, true);
            return;
        } else if (dataKey == "mag") {
            // Modes 1 and 2 fall through to the shared mana and turn-state read. Modes 3 and 4 are
            // applied from pendingEffects and return. Any other mode returns without reading the
            // reply.
            if (actionMode != 1 &&
                    actionMode != 2) {
                if (actionMode == 3 ||
                        actionMode == 4) {
                    Item unit = activeUnit;
                    GridPoint unitCell = (GridPoint) path.first();
                    Item target = (Item) pendingEffects.get(0);
                    GridPoint targetCell = (GridPoint) pendingEffects.get(1);
                    // A swap moves the active unit off unitCell, so the selection drops to the cell
                    // before the units change places.
                    if (actionMode == 4) {
                        setPath(0, unitCell, true);
                    }

                    // In both modes the target is placed on the active unit's cell, so a mode-3
                    // magic pulls the target onto the caster.
                    GameUtil.releaseCellUnit(
                            target.itemId, targetCell);
                    GameUtil.placeUnit(target, unitCell, GameState.playerName, GameState.clanName);
                    GridPoint destination = unitCell;
                    if (actionMode == 4) { // swap: the active unit takes the target's cell
                        GameUtil.releaseCellUnit(
                                unit.itemId, unitCell);
                        GameUtil.placeUnit(unit, targetCell, GameState.playerName, GameState.clanName);
                        destination = targetCell;
                    }
                    // Read order: mana, the active unit's full record, the target's new moves
                    // byte, then cell data only in mode 4, the only mode that filled
                    // currentAction.
                    GameState.mana = reader.readByte();
                    unit.copyFrom(ItemRecord.read(reader).item, false);
                    target.strengthBonus = (short) reader.
                            readByte();
                    if (actionMode == 4) {
                        applyPending(reader);
                    }
                    // destination is where the active unit ends up: its own cell for mode 3, the
                    // target's old cell for mode 4.
                    ItemGroup group = GameState.unitGroups.getGroup(GameState.roomId, destination);
                    // Sorted before indexOfId, because placing units changes the order and the
                    // selection index must match the sorted group.
                    group.sort();
                    setPath(group.indexOfId(unit.itemId) + 1, destination, true);
                    moveTo(destination, false);
                }
                return;
            }
            GameState.mana = reader.readByte();
            applyTurnState(reader);
        } else if (dataKey == "he") {
            // Heal reply: mana first, then the common turn-state block.
            GameState.mana = reader.readByte();
            applyTurnState(reader);
            return;
        } else if (dataKey == "buff") {
            // Buff reply, same layout as the heal reply.
            GameState.mana = reader.readByte();
            applyTurnState(reader);
            return;
        } else if (dataKey == "rum") {
            // Reply to confirm code 4 ("Обнулить ходы"): the unit's moves drop to zero, its offset
            // is read, and the route from it to the viewed cell is redrawn.
            activeUnit.strengthBonus = 0;
            GridSize size = GridSize.read(reader);
            activeUnit.setOffset(size);
            updatePath(position, true);
            GameClient.showMessage(
                    "Успешно сделано");
            return;
        } else if (dataKey == "rero") {
            // Reply to confirm code 6 outside room type 9: local room state is reloaded from the
            // reply.
            onRoomReset(reader);
            return;
        } else if (dataKey == "sme") {
            GameClient.showMessage(
                    "Успешно сделано");
            return;
        } else if (dataKey == "sncl") {
            onRoomReset(reader);
            return;
        } else if (dataKey == "rut") {
            // Reply to "Восстановить ходы". Units and cells are reloaded, then eastCoins drops by
            // calcPlayerLevel(), the amount shown in the confirm prompt and checked in onSelect;
            // at level 3 the coins fall by 3.
            GameUtil.loadUnits(reader);
            applyPending(reader);
            GameState.eastCoins -= GameUtil.calcPlayerLevel();
            moveTo(position, false);
            GameClient.showMessage(
                    "Успешно сделано");
            return;
        } else if (dataKey == "gnm") {
            // Next-mine reply: the mine's cell comes first, then its cell effects, and the view
            // jumps there.
            GridPoint cell = GridPoint.
                    read(reader);
            GameUtil.loadCellEffects(reader, cell);
            moveTo(cell, false);
            return;
        } else if (dataKey == "lemi") {
            // Leaving a mine resets the tile at the viewed cell to neutral with level 0 and reads
            // its new owner id.
            Terrain tileInfo =
                    GameState.terrains.getTerrain(
                            GameState.roomId, position);
            tileInfo.ownerName = "Neutral";
            tileInfo.level = 0;
            tileInfo.description = "";
            tileInfo.ownerId = reader.readShort();
            updateCamera();
            return;
        } else if (dataKey == "gtml") {
            // The level change is committed only now. Markers, groups, terrain and the map cache
            // for the room are cleared so nothing from the old level remains before the reload.
            GameState.mapLevel = levelValue;
            GameState.markers.clear(GameState.roomId);
            GameState.unitGroups.clear(GameState.roomId);
            GameState.terrains.clear(GameState.roomId);
            GameState.mapCache.reset();
            GameUtil.loadUnits(reader);
            GameUtil.loadCellEffects(reader, position);
            moveTo(position, false);
            return;
        } else if (dataKey == "acnp") {
            // Protection reply; onProtection separates the wait-time answer from the success
            // answer.
            onProtection(reader);
            return;
        } else if (dataKey == "cnccd") {
            // Reply to confirm code 13 ("Отменить изменения"), handled as leaving the room.
            onRoomLeave(reader);
            return;
        } else if (dataKey == "sccd") {
            // Reply to confirm code 14 ("Сохранить оборону"): leaves the room and shows success.
            onRoomLeave(reader);
            GameClient.showMessage(
                    "Успешно сделано");
            return;
        } else if (dataKey == "rcca") {
            // Reply to "rcca", the room-type-9 restart; the room state is reloaded.
            onRoomReset(reader);
            return;
        } else if (dataKey == "gccac") {
            // Price of the next room-type-9 attempt. The restartRequested flag picks the prompt:
            // code 15 for the next place, code 6 for a restart. With a price of 200, the prompt
            // reads "Начать заново за 200 :gold".
            goldCost = reader.readInt();
            if (!restartRequested) {
                GameClient.confirm(
                        new StringBuffer("Сразиться за след. место за ").append(goldCost)
                                .append(" :gold").append(" ").toString(),
                        (short) 15);
                return;
            }
            GameClient.confirm(
                    new StringBuffer("Начать заново за ").append(goldCost)
                            .append(" :gold").append(" ").toString(),
                    (short) 6);
        } else if (dataKey == "nxcca") {
            // Reply to "nxcca" (next place); the room state is reloaded.
            onRoomReset(reader);
        }
    }

    @Override
    public final void draw(Painter canvas, int offsetX, int offsetY, int length) {
        // The status is rewritten every frame in these two cases so the countdown text follows
        // turnCounter; in room type 2 only while the timer is positive.
        if (GameState.roomType == 2 &&
                GameState.roomTimer > 0) {
            showTurnStatus();
        } else if (GameState.roomType == 9) {
            showRoomStatus();
        }
        super.draw(canvas, offsetX, offsetY, length);
    }

    @Override
    public final void onInputSubmit(InputForm form) {
        // The chat form is handed to GameUtil; the coordinate and level forms are handled here.
        if (form == GameClient.messageField) {
            GameUtil.sendDefaultMessage();
        } else if (form == coordsPicker) {
            int x = coordsPicker.getInt(0);
            int y = coordsPicker.getInt(1);
            // No range check: any typed X and Y are passed to moveTo.
            moveTo(new GridPoint(x, y), false);
        } else if (form == levelPicker) {
            levelValue = levelPicker.getInt(0);
            // A negative level is refused. Zero or more is sent along with the current view cell,
            // and the level is applied only when the "gtml" reply arrives.
            if (levelValue < 0) {
                GameClient.showMessage(
                        "Недопустимое значение");
                return;
            }
            Request request = new Request("gtml");
            request.put("ml", levelValue);
            request.put("x", position.x);
            request.put("y", position.y);
            GameClient.sendRequest(request);
        }
    }

    @Override
    public final void onSelect(short actionType) {
        // Confirm codes arrive here. 1 is the death-risk attack, 3 leave room, 4 reset moves, 6
        // restart, 7 capture, 8 replace buff, 9 next level, 10 restore moves, 11 leave mine, 12
        // protection, 13 and 14 cancel or save defense, 15 next place.
        if (actionType == 1) {
            attackUnit(pendingTargetIndex, true);
        } else if (actionType == 3) {
            Request request = new Request("lero");
            request.put("ri", GameState.roomId);
            GameClient.sendRequest(request);
        } else if (actionType == 6) {
            // Room type 9 restarts cost goldCost, read earlier from "gccac"; with too little gold
            // nothing is sent. Other room types restart through "rero" at no local check.
            if (GameState.roomType == 9) {
                if (GameState.gold < goldCost) {
                    GameClient.showMessage(
                            "Недостаточно золота");
                    return;
                }
                GameClient.sendCommand("rcca");
            } else {
                Request request = new Request("rero");
                request.put("ri", GameState.roomId);
                GameClient.sendRequest(request);
            }
        } else if (actionType == 4) {
            Request request = new Request("rum");
            request.put("un", activeUnit.itemId);
            GameClient.sendRequest(request);
        } else if (actionType == 7) {
            // Mode 1 captures the target cell; the atob reply turns the tile into the player's.
            captureObject((short) 1);
        } else if (actionType == 8) {
            // pendingEffects holds the buff name and target id saved by castBuff; true skips the
            // replace prompt that led here.
            castBuff((String) pendingEffects.
                    first(), pendingEffects.getInt(1), true);
        } else if (actionType == 9) {
            Request request = new Request("sncl");
            request.put("ri", GameState.roomId);
            GameClient.sendRequest(request);
        } else if (actionType == 10) {
            int level = GameUtil.calcPlayerLevel();
            // Restoring moves costs calcPlayerLevel() eastern coins; the coins are deducted only
            // in the "rut" reply.
            if (GameState.eastCoins < level) {
                GameClient.showMessage(
                        "Недостаточно монет Востока");
                return;
            }
            Request request = new Request("rut");
            // Both ends are the viewed cell, so the reply's cell data for that cell is loaded into
            // currentAction.
            sendPathAction(request, position, position);
            GameClient.sendRequest(request);
        } else if (actionType == 11) {
            Request request = new Request("lemi");
            request.put("x", position.x);
            request.put("y", position.y);
            // Fixed values for the "pl" and "c" fields of the leave-mine request.
            request.put("pl", -1);
            request.put("c", 0);
            GameClient.sendRequest(request);
        } else if (actionType == 12) {
            // Protection costs 1 coin per the confirm text, so any positive balance is enough; the
            // reply subtracts that 1.
            if (GameState.eastCoins <= 0) {
                GameClient.showMessage(
                        "Недостаточно монет Востока");
                return;
            }
            GameClient.sendCommand("acnp");
        } else if (actionType == 13) {
            GameClient.sendCommand("cnccd");
        } else if (actionType == 14) {
            GameClient.sendCommand("sccd");
        } else if (actionType == 15) {
            GameClient.sendCommand("nxcca");
        }
    }

    /**
     * Handle selection of item in a menu.
     */
    @Override
    public final void onMenuAction(ChoiceMenu menu,
                                   String menuText) {
        // Labels that can appear in several menus are matched first, whatever menu sent them; only
        // then does dispatch go by which menu sent the label.
        if (menuText.equals("Обновить")) {
            requestUpdate();
            return;
        } else if (menuText.equals("След. юнит")) {
            menu.close();
            path.first();
            int activeId = activeUnit.itemId;
            Packet queue = GameUtil.
                    getUnitQueue();
            ItemRecord itemRecord = null;
            boolean flag = false;
            // Pick the next own unit that still has moves and health
            for (int i = 0; i < queue.size(); i++) {
                ItemRecord record =
                        (ItemRecord) queue.get(i);
                Item unit = record.item;
                if (unit.itemId ==
                        activeId) {
                    flag = true;
                } else if (!flag && itemRecord != null) {
                    continue;
                } else if (unit.strengthBonus <= 0 ||
                        unit.minLevel <= 0) {
                    continue;
                } else {
                    itemRecord = record;
                    if (flag) {
                        break;
                    }
                }
            }
            // With no other eligible unit the selection stays as it is and only the hint is shown.
            if (itemRecord != null) {
                selectUnit(itemRecord.item.itemId,
                        itemRecord.type);
            }
            OnceFilter.showOnce(
                    "Пункт меню \"След. юнит\" позволяет выбрать" +
                            " следующего вашего юнита, у которого ещё остались неиспользованные ходы");
            return;
        } else if (menuText.equals("Закончить ход")) {
            // Only the turn owner may end the turn. The refusal message depends on room type 2, an
            // empty owner (room over), or another player holding the turn.
            if (
                    !GameState.turnOwner.equals(GameState.
                            playerName)) {
                if (GameState.roomType ==
                        2) {
                    GameClient.showMessage(
                            "Не ваш ход");
                } else if (
                        GameState.turnOwner.equals(
                                "")) {
                    GameClient.showMessage(
                            "Комната завершена");
                } else {
                    GameClient.showMessage(
                            "Только глава может заканчивать ход");
                }

                return;
            }

            // The request carries the viewed cell; the "ert" reply reloads units and cell effects
            // around it.
            Request request = new Request("ert");
            request.put("pl", position);
            request.put("ri", GameState.roomId);
            GameClient.sendRequest(request);
            return;
        } else if (menuText.equals("Обнулить ходы")) {
            // Confirm code 4 leads to the "rum" request in onSelect.
            GameClient.confirm(menuText, (short) 4);
            return;
        } else if (menuText.equals("Ваши войска")) {
            GameClient.showScreen((short) 6, (short) 1, null, true);
            return;
        } else if (menuText.equals("Общение")) {
            openMenu(GameClient.chatMenu);
            return;
        } else if (menuText.equals("Передвинуть")) {
            moveUnits();
            return;
        } else if (menuText.equals("Атаковать")) {
            attackUnit(0, false);
            return;
        } else if (menuText.equals("Назад")) {
            // "Назад" from the rating menu returns to the town menu; from any other menu goBack is
            // used.
            if (menu == ratingMenu) {
                openMenu(townMenu);
            } else {
                goBack(true);
            }
            return;
        } else if (menuText.equals("Миникарта")) {
            // Sets the minimap mode, then refreshes the status bar and redraws at the current cell
            // with that mode on.
            zoomed = true;
            menu.close();
            updateStatusBar();
            moveTo(position, true);
            return;
        } else if (menuText.equals("Выход")) {
            openMenu(exitMenu);
            return;
        } else if (menuText.equals("Ваши предметы")) {
            openMenu(itemsMenu);
            return;
        } else if (menu == mainMenu ||
                menu == townMenu) {
            if (menuText.equals("Ваш замок")) {
                GameClient.showScreen((short) 3, (short) 1, null, true);
                return;
            } else if (menuText.equals("Войска")) {
                // The army menu is available only on the home map level; otherwise the message
                // names the level to go to.
                if (GameState.mapLevel != GameState.homeMapLevel) {
                    GameClient.showMessage(
                            new StringBuffer("Для этого нужно перейти к ").
                                    append(GameState.homeMapLevel).
                                    append(" уровню карты").
                                    toString());
                    return;
                }
                openMenu(armyMenu);
                return;
            } else if (menuText.equals("Кузница")) {
                GameClient.showScreen((short) 15, (short) 1, null, true);
                return;
            } else if (menuText.equals("Справка")) {
                GameClient.showScreen((short) 16, (short) 1, null, true);
                return;
            } else if (menuText.equals("Задания")) {
                GameClient.showScreen((short) 36, (short) 1, null, true);
                return;
            } else if (menuText.equals("Торговля")) {
                openMenu(tradeMenu);
                return;
            } else if (menuText.equals("Карта")) {
                openMenu(mapMenu);
                return;
            } else if (menuText.equals("Клан")) {
                GameClient.showScreen((short) 17, (short) 1, null, true);
                return;
            } else if (menuText.equals("Комнаты")) {
                openMenu(roomMenu);
                return;
            } else if (menuText.equals("Настройки")) {
                GameClient.showScreen((short) 13, (short) 1, null, true);
                return;
            } else if (menuText.equals("Мой профиль")) {
                // The profile screen receives the player's own name, just as the player menu sends
                // the tile owner's name.
                Packet data = new Packet(1);
                data.add(GameState.playerName);
                GameClient.showScreen((short) 24, (short) 1, data, true);
                return;
            } else if (menuText.equals("Лавка Востока")) {
                GameClient.showScreen((short) 25, (short) 1, null, true);
                return;
            } else if (menuText.equals("Рейтинг")) {
                openMenu(ratingMenu);
                return;
            } else if (menuText.equals("История нападений")) {
                GameClient.showScreen((short) 8, (short) 1, null, true);
                OnceFilter.showOnce(
                        "О наличии новых нападений на вас можно узнать по знаку :onfall" +
                                " в верхней правой части экрана");
                return;
            }
        } else if (menu == roomMenu ||
                menu == arenaMenu) {
            if (menuText.equals("Массовая арена")) {
                GameClient.showScreen((short) 21, (short) 1, null, true);
                return;
            } else if (menuText.equals("Клановые земли")) {
                if (GameState.clanName.equals("")) {
                    GameClient.showMessage(
                            "Вы не состоите в клане");
                    return;
                }
                GameClient.showScreen((short) 29, (short) 1, null, true);
                return;
            } else if (menuText.equals("Клановая комната")) {
                GameClient.showScreen((short) 34, (short) 1, null, true);
                return;
            } else if (menuText.equals("Кубок вызова")) {
                GameClient.showScreen((short) 53, (short) 1, null, true);
                return;
            } else if (menuText.equals("След. стр.")) {
                openMenu(arenaMenu);
                return;
            } else if (menuText.equals("Пред. стр.")) {
                openMenu(roomMenu);
                return;
            }

            // Any other label is looked up among GameData.roomTypeNames, and the index into the
            // full array is sent to screen 26. openMenu filtering some names out does not shift
            // these indices.
            for (int i = 0; i < GameData.roomTypeNames.length; i++) {
                if (menuText.equals(GameData.roomTypeNames[i])) {
                    Packet data = new Packet(
                            1);
                    data.addInt(i);
                    GameClient.showScreen((short) 26, (short) 1, data, true);
                    return;
                }
            }
        } else if (menu == itemsMenu) {
            // "Вещи" and "Материалы" open their screens and then fall through to the checks below,
            // which match neither label.
            if (menuText.equals("Вещи")) {
                GameClient.showScreen((short) 14, (short) 1, null, true);
            } else if (menuText.equals("Материалы")) {
                GameClient.showScreen((short) 27, (short) 1, null, true);
            }
            if (menuText.equals("Свитки")) {
                GameClient.showScreen((short) 22, (short) 1, null, true);
                return;
            } else if (menuText.equals("Манускрипты")) {
                GameClient.showScreen((short) 37, (short) 1, null, true);
                return;
            }
        } else if (menu == tradeMenu) {
            if (menuText.equals("Аукцион")) {
                GameClient.showScreen((short) 19, (short) 1, null, true);
                return;
            } else if (menuText.equals("Магазин вещей")) {
                GameClient.showScreen((short) 20, (short) 1, null, true);
                return;
            } else if (menuText.equals("Магазин свитков")) {
                GameClient.showScreen((short) 23, (short) 1, null, true);
                return;
            } else if (menuText.equals("Торговая площадь")) {
                GameClient.showScreen((short) 31, (short) 1, null, true);
                return;
            } else if (menuText.equals("Мультихантер")) {
                GameClient.showScreen((short) 41, (short) 1, null, true);
                return;
            } else if (menuText.equals("Вещи Х")) {
                GameClient.showScreen((short) 51, (short) 1, null, true);
                return;
            }
        } else if (menu == mapMenu) {
            // The map menu closes before any form or jump, so it is not left open behind the form.
            menu.close();
            if (menuText.equals("Перейти к координатам")) {
                GameClient.showForm(coordsPicker);
                return;
            } else if (menuText.equals("Показать ваш замок")) {
                // Jumping to the home castle is refused off the home map level, where that cell
                // would point at the wrong map.
                if (GameState.mapLevel != GameState.homeMapLevel) {
                    GameClient.showMessage(
                            new StringBuffer("Для этого нужно перейти к ").
                                    append(GameState.homeMapLevel).
                                    append(" уровню карты").
                                    toString());
                    return;
                }
                moveTo(GameState.homeCastle, false);
                return;
            } else if (menuText.equals("Перейти к уровню карты")) {
                GameClient.showForm(levelPicker);
                return;
            }
        } else if (menu == roomActionMenu) {
            // Collapsing a room clears local data only and sends nothing; the room stays on the
            // server, and returnToHome resets the view.
            if (menuText.equals("Свернуть комнату") ||
                    menuText.equals("Свернуть арену") ||
                    menuText.equals("Свернуть земли")) {
                GameState.unitGroups.clear(GameState.roomId);
                GameState.markers.clear(GameState.roomId);
                GameUtil.getUnitQueue().clear(0);
                returnToHome();
                return;
            } else if (menuText.equals("Покинуть комнату")) {
                GameClient.confirm(menuText, (short) 3);
                return;
            } else if (menuText.equals("Начать заново")) {
                // In room type 9 the restart price must be fetched first; the "gccac" reply then
                // asks for confirmation with that price.
                if (GameState.roomType == 9) {
                    restartRequested = true;
                    GameClient.sendCommand("gccac");
                } else {
                    GameClient.confirm(menuText, (short) 6);
                }
                return;
            } else if (menuText.equals("Сразиться за след. место")) {
                // Asks for the price of the next place; the reply shows confirm code 15.
                restartRequested = false;
                GameClient.sendCommand("gccac");
                return;
            } else if (menuText.equals("Начать след. уровень")) {
                GameClient.confirm(menuText, (short) 9);
                return;
            } else if (menuText.equals("Покинуть арену")) {
                GameClient.confirm(menuText, (short) 5);
                return;
            } else if (menuText.equals("История нападений")) {
                GameClient.showScreen((short) 8, (short) 1, null, true);
                return;
            } else if (menuText.equals("Ваши материалы")) {
                GameClient.showScreen((short) 27, (short) 1, null, true);
                return;
            } else if (menuText.equals("Сохранить оборону")) {
                GameClient.confirm(
                        "Сохранить новую расстановку юнитов в вашей обороне",
                        (short) 14);
                return;
            } else if (menuText.equals("Отменить изменения")) {
                GameClient.confirm(
                        "Отменить изменения в вашей обороне",
                        (short) 13);
                return;
            }
        } else if (menu == ratingMenu) {
            // The rating title is converted to an index by ClanPage.indexOf and passed as a short
            // to the rating screen.
            short index = ClanPage.
                    indexOf(menuText);
            Packet data = new Packet(1);
            data.addShort(index);
            GameClient.showScreen((short) 9, (short) 1, data, true);
            return;
        } else if (menu == exitMenu) {
            if (menuText.equals("Выход из игры")) {
                // Chat items are cleared before the client exits.
                ChatMenu.clearItems();
                GameClient.exit();
                return;
            } else if (menuText.equals("Перезайти")) {
                // autoLogin is turned off so the login screen waits for input instead of logging
                // straight back in.
                GameState.autoLogin = false;
                GameClient.showScreen((short) 1, (short) 1, null, false);
                return;
            }
        } else if (menu == captureMenu) {
            // Capture asks for confirmation (code 7); release sends mode 2 at once.
            if (menuText.equals("Захватить")) {
                GameClient.confirm("Захватить",
                        (short) 7);
                return;
            } else if (menuText.equals("Освободить")) {
                captureObject((short) 2);
                return;
            }
        } else if (menu == armyMenu) {
            if (menuText.equals("Наем войск")) {
                GameClient.showScreen((short) 45, (short) 1, null, true);
                return;
            } else if (menuText.equals(
                    "Аренда войск")) {
                GameClient.showScreen((short) 46, (short) 1, null, true);
                return;
            } else if (menuText.equals(
                    "Восстановить ходы")) {
                // The cost shown is calcPlayerLevel() eastern coins; onSelect code 10 checks the
                // balance against the same value.
                int level =
                        GameUtil.calcPlayerLevel();
                GameClient.confirm(
                        new StringBuffer("Восстановить :move и :hp вашим юнитам на основной карте за ")
                                .append(level).append(" :east").append(" ").toString(),
                        (short) 10);
                return;
            } else if (menuText.equals(
                    "Протекция юнитов")) {
                GameClient.confirm(
                        "Активировать протекцию на " +
                                "8 часов за 1 :east " +
                                "( :бафф на юнитах будут заменены)",
                        (short) 12);
                return;
            } else if (menuText.equals(
                    "Создать юнита")) {
                GameClient.showScreen((short) 56, (short) 1,
                        null, true);
                return;
            }
        } else if (menu == unitActionMenu ||
                menu == attackMenu) {
            // Flags are taken from the active unit because every action below is performed by it.
            int flags = activeUnit.computeFlags();
            if (menuText.equals("Лечение") ||
                    menuText.equals("Массовое лечение") ||
                    menuText.equals("Снятие дебаффа")) {
                castHeal(menuText, -1);
            } else if (menuText.equals(
                    "По одной цели") ||
                    menuText.equals("Массовый урон")) {
                // Single-target damage needs the discounted cost of 5 mana, mass damage 12; each
                // test passes trivially for the other label. With 10 mana and no discount, single
                // target is sent and mass damage gets "Недостаточно маны".
                if ((!menuText.equals("По одной цели") ||
                        GameState.mana >= GameUtil.applyDiscount(activeUnit, 5))
                        && (!menuText.equals("Массовый урон") ||
                        GameState.mana >= GameUtil.applyDiscount(activeUnit, 12))) {
                    GridPoint fromCell =
                            (GridPoint) path.first();
                    // The unit stops on the step before the target, and that stop cell is where
                    // the route in the request ends.
                    GridPoint toCell =
                            (GridPoint) path.get(
                                    path.size() - 2);
                    GridPoint targetCell =
                            (GridPoint) path.last();
                    Request request = new Request("mag");
                    request.put("un",
                            activeUnit.itemId);
                    actionMode =
                            menuText.equals("По одной цели") ? 1 : 2;
                    request.put("ty", actionMode);
                    if (menuText.equals("По одной цели")) {
                        // Single-target damage names the first unit of the target cell's group as
                        // its target.
                        request.put("tar",
                                GameState.unitGroups.getGroup(GameState.roomId,
                                        targetCell).first().itemId);
                    }
                    attachWarriors(request);
                    request.put("ri", GameState.roomId);
                    sendPathAction(request,
                            fromCell, toCell);
                    Packet data = new Packet(2);
                    data.add(targetCell);
                    data.add(menuText);
                    // The MoveOrder holds the target cell and label; the "mag" reply uses its from
                    // and to cells to relocate the caster.
                    selection = new MoveOrder(
                            activeUnit, fromCell, toCell, data);
                    GameClient.sendRequest(request);
                    return;
                }
                GameClient.showMessage(
                        "Недостаточно маны");
                return;
            } else if (menuText.equals(
                    "Передвинуть всех") ||
                    menuText.equals(
                            "Передвинуть одного")) {
                // Sets whether the next move takes the whole stack or only the active unit; the
                // menu closes with no request.
                multiStack = menuText.equals(
                        "Передвинуть всех");
                menu.close();
                return;
            } else if (menuText.equals(
                    "Использовать")) {
                openMenu(useItemMenu);
                return;
            } else if (menuText.equals("Призыв")) {
                // Summoning needs 13 mana after discount, fewer than 5 units on the caster's cell,
                // and at least one move left. The picker gets codes 2 and 6 and hands its result
                // back through handleServer type 6.
                if (GameState.mana <
                        GameUtil.applyDiscount(activeUnit, 13)) {
                    GameClient.showMessage(
                            "Недостаточно маны");
                    return;
                }
                GridPoint unitCell =
                        (GridPoint) path.first();
                if (GameState.unitGroups.getGroup(GameState.roomId,
                        unitCell).size() >= 5) {
                    GameClient.showMessage(
                            "Максимальное кол-во юнитов на клетке");
                    return;
                } else if (activeUnit.
                        strengthBonus <= 0) {
                    GameClient.showMessage(
                            "Недостаточно очков передвижения");
                    return;
                }
                Packet data = new Packet(4);
                data.addInt(2);
                data.addInt(6);
                data.add(null);
                data.add(UnitSpec.DEFAULT);
                GameClient.showScreen((short) 47, (short) 1, data, true);
                return;
            } else if (menuText.equals("Обмен местами")) {
                // Swapping needs 20 mana after discount and one move. The picker is opened with
                // code 9, and its result comes back as handleServer type 9.
                if (GameState.mana <
                        GameUtil.applyDiscount(activeUnit, 20)) {
                    GameClient.showMessage(
                            "Недостаточно маны");
                    return;
                } else if (activeUnit.
                        strengthBonus <= 0) {
                    GameClient.showMessage(
                            "Недостаточно очков передвижения");
                    return;
                }
                Packet data = new Packet(4);
                data.addInt(2);
                data.addInt(9);
                data.add(null);
                data.add(UnitSpec.DEFAULT);
                GameClient.showScreen((short) 47, (short) 1, data, true);
                return;
            } else if (GameUtil.hasAnyFlag(
                    flags,
                    49152)) {
                castBuff(menuText, -1, false);
                return;
            }
        } else if (menu == playerMenu) {
            // The player menu acts on the owner of the tile at the viewed cell, opened from
            // showCellOwnerMenu when that owner is someone else.
            Terrain tileInfo =
                    GameState.terrains.getTerrain(
                            GameState.roomId, position);
            String owner = tileInfo.ownerName;
            if (menuText.equals("Написать")) {
                GameClient.messageField.setText(0, owner);
                GameClient.showForm(GameClient.messageField);
            } else if (menuText.equals("Профиль игрока")) {
                Packet data = new Packet(1);
                data.add(owner);
                GameClient.showScreen((short) 24, (short) 1, data, true);
            }
            return;
        } else if (menu == useItemMenu) {
            // Each item kind opens its inventory screen with the active unit and its cell packed
            // as an ItemRecord.
            GridPoint unitCell =
                    (GridPoint) path.first();
            if (menuText.equals("Вещь")) {
                Packet data = new Packet(1);
                data.add(new ItemRecord(unitCell,
                        activeUnit));
                GameClient.showScreen((short) 14, (short) 4, data, true);
            } else if (menuText.equals("Свиток")) {
                Packet data = new Packet(1);
                data.add(new ItemRecord(unitCell,
                        activeUnit));
                GameClient.showScreen((short) 22, (short) 2, data, true);
            } else if (menuText.equals("Манускрипт")) {
                Packet data = new Packet(1);
                data.add(new ItemRecord(unitCell,
                        activeUnit));
                GameClient.showScreen((short) 37, (short) 2,
                        data, true);
            }
            return;
        } else if (menu == mineMenu) {
            // The next-mine request carries the viewed cell; the reply says which mine cell to
            // show.
            if (menuText.equals("След. шахта")) {
                Request request = new Request("gnm");
                request.put("x", position.x);
                request.put("y", position.y);
                GameClient.sendRequest(request);
                return;
            } else if (menuText.equals("Список шахт")) {
                GameClient.showScreen((short) 33, (short) 1, null, true);
                return;
            } else if (menuText.equals("Покинуть шахту")) {
                GameClient.confirm("Покинуть шахту",
                        (short) 11);
                return;
            }
        }
    }

    @Override
    protected final void onSelectionCancel() {
        // At home (room 0) the main menu opens instead of the room action menu.
        if (GameState.roomId == 0) {
            openMenu(mainMenu);
            return;
        }

        // Room actions are assembled from room id and type. Positive ids are rooms, -1 the arena,
        // -2 the clan lands, and ids below -10 other rooms that can be collapsed.
        Packet data = new Packet();
        data.add("Обновить");
        if (canEndTurn()) {
            data.add("Закончить ход");
        }
        data.add("Ваши войска");
        if (GameState.roomType != 6) {
            data.add("Общение");
        }
        if (GameState.roomId == 0) {
            data.add("Ваши предметы");
        }
        data.add("Миникарта");
        if (GameState.roomId > 0) {
            if (GameState.roomType == 8) {
                data.add("Сохранить оборону");
                data.add("Отменить изменения");
            } else if (GameState.roomType != 6) {
                data.add("Покинуть комнату");
            }
            // Finished room type 7 offers the next level only to the turn owner. Room type 9
            // offers a restart while its timer is not negative and the next place once it is.
            // Other rooms except types 2 and 8 offer a restart to the turn owner.
            if (GameState.roomType == 7 &&
                    GameState.roomTimer < 0) {
                if (GameState.turnOwner.equals(GameState.playerName)) {
                    data.add("Начать след. уровень");
                }
            } else if (GameState.roomType == 9) {
                if (GameState.roomTimer >= 0) {
                    data.add("Начать заново");
                } else {
                    data.add("Сразиться за след. место");
                }
            } else if (GameState.roomType != 2 &&
                    GameState.roomType != 8 &&
                    GameState.turnOwner.equals(GameState.playerName)) {
                data.add("Начать заново");
            }
            if (GameState.roomType != 6) {
                data.add("Свернуть комнату");
            }
        } else if (GameState.roomId == -1) {
            data.add("История нападений");
            data.add("Свернуть арену");
        } else if (GameState.roomId == -2) {
            data.add("Свернуть земли");
        } else if (GameState.roomId < -10) {
            data.add("Свернуть комнату");
        }
        if (GameState.roomType == 6) {
            data.add("Выход");
        }
        if (GameState.roomType == 5) {
            data.add("Ваши материалы");
        }
        // The items are replaced each time so they match the current room state.
        roomActionMenu.setItems(data);
        openMenu(roomActionMenu);
    }

    @Override
    protected final void showUnitMenu(boolean selectGroup) {
        // The menu's shape depends on the selection. A path of one cell means the unit's own cell
        // was picked. With selectGroup set, only a shorter list of general items is shown.
        // Otherwise the last cell is a target and the attack menu lists actions against it.
        Packet items = new Packet();
        ItemGroup group = null;
        GridPoint selectedCell =
                (GridPoint) path.last();
        int roomId = GameState.roomId;
        // group stays null when the target cell has no units; isSmallOwnGroup accepts that null.
        if (GameState.unitGroups.hasGroup(roomId, selectedCell)) {
            group = GameState.unitGroups.getGroup(roomId, selectedCell);
        }
        int flags = activeUnit.computeFlags();
        ChoiceMenu menu;
        if (path.size() == 1) {
            menu = unitActionMenu;
            items.add("След. юнит");
            if (GameState.roomId != 0) {
                items.add("Обновить");
            }
            if (canEndTurn()) {
                items.add("Закончить ход");
            }
            if (GameUtil.hasFlag(flags,
                    4)) {
                items.add("Призыв");
                items.add("Обмен местами");
            }
            if (GameUtil.hasFlag(flags,
                    32)) {
                items.add("Лечение");
                items.add("Массовое лечение");
                items.add("Снятие дебаффа");
            }
            if (GameUtil.hasFlag(flags,
                    16384)) {
                items.add("Бафф атаки");
                items.add("Бафф защиты");
                items.add("Бафф хп");
                items.add("Бафф реген. хп");
            }
            if (GameState.roomId == 0) {
                items.add("Использовать");
            }
            // Resetting moves is offered only when the unit has moves left and the room type is
            // neither 6 nor 2.
            if (activeUnit.strengthBonus > 0 && GameState.roomType != 6 &&
                    GameState.roomType != 2) {
                items.add("Обнулить ходы");
            }
            GridPoint unitCell =
                    (GridPoint) path.first();
            if (GameState.unitGroups.getGroup(GameState.roomId,
                    unitCell).size() > 1) {
                // Offered only when more than one unit shares the cell; the label names the mode
                // that is not active now.
                items.add(
                        multiStack ? "Передвинуть одного" :
                                "Передвинуть всех");
            }
        } else if (selectGroup) {
            menu = unitActionMenu;
            items.add("След. юнит");
            if (GameState.roomId != 0) {
                items.add("Обновить");
            }
            if (canEndTurn()) {
                items.add("Закончить ход");
            }
            if (activeUnit.strengthBonus > 0 && GameState.roomType != 6 &&
                    GameState.roomType != 2) {
                items.add("Обнулить ходы");
            }
        } else {
            menu = attackMenu;
            if (GameUtil.hasFlag(flags,
                    4)) {
                items.add("По одной цели");
                items.add("Массовый урон");
            }
            if (GameUtil.hasFlag(flags,
                    32)) {
                items.add("Лечение");
                items.add("Массовое лечение");
                items.add("Снятие дебаффа");
                // "Передвинуть" onto the target is offered only when it holds the player's own
                // group with room for at least one more unit, under the 5-unit cell limit.
                if (isSmallOwnGroup(group)) {
                    items.add("Передвинуть");
                }
            }
            if (GameUtil.hasFlag(flags,
                    16384)) {
                items.add("Бафф атаки");
                items.add("Бафф защиты");
                items.add("Бафф хп");
                items.add("Бафф реген. хп");
                if (isSmallOwnGroup(group)) {
                    items.add("Передвинуть");
                }
            }
            if (GameUtil.hasFlag(flags,
                    32768)) {
                items.add("Дебафф атаки");
                items.add("Дебафф защиты");
                items.add("Дебафф реген. хп");
            }
        }
        // Nothing opens when no item applies, for example a target cell with a unit that has none
        // of the checked flags.
        if (!items.isEmpty()) {
            menu.setItems(items);
            openMenu(menu);
        }
    }

    @Override
    protected final void showTownMenu() {
        // The town menu is available only at home.
        if (GameState.roomId == 0) {
            openMenu(townMenu);
        }
    }

    @Override
    protected final void showCellOwnerMenu() {
        Terrain tileInfo =
                GameState.terrains.getTerrain(
                        GameState.roomId, position);
        // On the player's own tile the mine menu opens; on anyone else's, the player menu.
        if (tileInfo.ownerName.equals(GameState.playerName)) {
            openMenu(mineMenu);
        } else {
            openMenu(playerMenu);
        }
    }

    private void openMenu(ChoiceMenu menu) {
        // Empty names and "Комната испытаний" are left out of the first room page; the second page
        // (arenaMenu) lists the latter, and onMenuAction matches it against roomTypeNames.
        if (menu == roomMenu) {
            Packet roomTypes = new Packet();
            for (int i = 0; i < GameData.roomTypeNames.length; i++) {
                String name = GameData.roomTypeNames[i];
                if (name.equals("") ||
                        name.equals("Комната испытаний")) {
                    continue;
                }
                roomTypes.add(name);
            }
            // Clan entries appear only for a player who belongs to a clan.
            if (!GameState.clanName.equals("")) {
                roomTypes.add(
                        "Клановые земли");
                roomTypes.add(
                        "Клановая комната");
            }
            roomTypes.add("Кубок вызова");
            roomTypes.add("След. стр.");
            roomMenu.setItems(roomTypes);
        } else if (menu == tradeMenu) {
            Packet townItems = new Packet();
            townItems.add("Аукцион");
            townItems.add("Торговая площадь");
            townItems.add("Магазин вещей");
            townItems.add("Магазин свитков");
            // Account flag 2 or 512 unlocks "Мультихантер"; flag 2 alone also unlocks "Вещи Х"
            // and, in the army menu, "Создать юнита".
            if (GameUtil.hasFlag(GameState.accountFlags,
                    2) ||
                    GameUtil.hasFlag(GameState.accountFlags,
                            512)) {
                townItems.add("Мультихантер");
            }
            if (GameUtil.hasFlag(GameState.accountFlags,
                    2)) {
                townItems.add("Вещи Х");
            }
            townItems.add("Назад");
            tradeMenu.setItems(townItems);
        } else if (menu == armyMenu) {
            Packet armyItems = new Packet();
            armyItems.add("Ваши войска");
            armyItems.add("Наем войск");
            armyItems.add("Аренда войск");
            armyItems.add("Восстановить ходы");
            armyItems.add("Протекция юнитов");
            if (GameUtil.hasFlag(GameState.accountFlags,
                    2)) {
                armyItems.add("Создать юнита");
            }
            armyItems.add("Назад");
            armyMenu.setItems(armyItems);
        }
        // The menu is shown first; the one-time hint for it follows.
        GameClient.showMenu(menu);
        if (GameState.roomId == 0 &&
                menu == mainMenu) {
            OnceFilter.showOnce(
                    "Улучшать здания в замке можно через пункт Меню \"Ваш замок\"," +
                            " управлять вашими юнитами и нанимать новых - через \"Войска\"");
            return;
        } else if (menu == GameClient.chatMenu) {
            OnceFilter.showOnce(
                    "О наличии новых сообщений от других игроков можно узнать по знаку :message" +
                            " в верхней  правой части экрана. О наличии новых оповещений от игры -" +
                            " по знаку :notice ");
            return;
        } else if (menu == townMenu) {
            OnceFilter.showOnce(
                    "Информацию о важных элементах игры можно найти в справке. Рекомендуется " +
                            "ознакомиться с ней для лучшего понимания функционала игры." +
                            " Подсказки можно отключить в настройках");
        }
    }

    private void requestUpdate() {
        // The viewed cell and room id are sent; the "upd" reply resyncs map and selection.
        Request request = new Request("upd");
        request.put("pl", position);
        request.put("ri", GameState.roomId);
        GameClient.sendRequest(request);
    }

    protected final void loadCells(CellSet actionData,
                                   GridPoint cell) {
        this.currentAction = actionData;
        // An empty set sends nothing and leaves lastCell unchanged, so the "gm" reply only comes
        // for a real request.
        if (!this.currentAction.isEmpty()) {
            this.lastCell = cell;
            Request request = new Request("gm");
            this.currentAction.save(request);
            request.put("ri", GameState.roomId);
            GameClient.sendRequest(request);
        }
    }

    protected final void attackObject() {
        // Checks run in order: a unit with flag 8388608 cannot attack objects; in room type 2 only
        // the turn owner acts; a positive level is a wait, formatted as a duration, before the
        // unit may hit other players' objects.
        if (GameUtil.hasFlag(
                activeUnit.computeFlags(),
                8388608)) {
            GameClient.showMessage(
                    "Этот юнит не может атаковать объект");
            return;
        } else if (
                GameState.roomType == 2 &&
                        !GameState.turnOwner.equals(
                                GameState.playerName)) {
            GameClient.showMessage(
                    "Не ваш ход");
            return;
        }
        GridPoint targetCell = (GridPoint)
                path.last();
        Terrain tileInfo =
                GameState.terrains.getTerrain(
                        GameState.roomId, targetCell);
        if (activeUnit.level > 0 &&
                !tileInfo.ownerName.equals("Neutral")) {
            String value = GameUtil.
                    formatDuration(activeUnit.level,
                            true, false);
            GameClient.showMessage(
                    new StringBuffer("Юнит сможет атаковать юнитов " +
                            "и объекты других игроков через ").append(value).toString());
            return;
        } else if (tileInfo.terrainType == 5) {
            captureObject((short) 1);
        } else if (!tileInfo.ownerName.equals("Neutral") &&
                GameState.roomType != 9) {
            openMenu(captureMenu);
        } else if (
                tileInfo.ownerName.equals(
                        "Neutral") &&
                        GameState.roomType == 9) {
            return;
        } else if (tileInfo.terrainType == 6) {
            // Terrain type 6 uses the same confirm code 7 as a capture, with a warning text.
            GameClient.confirm(
                    "При перемещении на новый уровень карты все захваченные шахты будут потеряны. " +
                            "Все ваши войска перенесутся на новый уровень карты. Вернуться на пред. уровень карты будет нельзя. Переместиться",
                    (short) 7);
        } else {
            GameClient.confirm("Захватить", (short) 7);
        }
    }

    protected final void setPath(int index, GridPoint cell, boolean select) {
        // The base class updates the selection first; only the one-time hints for the new
        // pathLength are added here.
        super.setPath(index, cell, select);
        if (GameState.roomType == 6) {
            if (pathLength == 1) {
                OnceFilter.showOnce("Для выбора следующего юнита на клетке" +
                        " кликните по клетке ещё раз. Количество юнитов на клетке равно" +
                        " количеству квадратов внизу клетки. Выбранный юнит на клетке отмечен красным квадратом");
            } else if (pathLength == 2) {
                OnceFilter.showOnce("Для перемещения юнита на другую клетку" +
                        " кликните по этой клетке. Должен отобразиться маршрут передвижения. После чего" +
                        " кликните по клетке повторно для подтверждения перемещения");
            }
        } else if (GameState.roomId == 0 &&
                pathLength != 0) {
            OnceFilter.showOnce(
                    "Двигаясь юнитами на восток (вправо), вы будете сражаться с нейтральными юнитами и войсками других" +
                            " игроков, а также находить новые замки, захват которых даст возможность улучшить зданий в вашем" +
                            " замке");
        }
    }

    protected final void moveBy(int offsetX, int offsetY) {
        // After the view moves, room type 6 shows a one-time attack hint when the viewed cell
        // holds another owner's group.
        super.moveBy(offsetX, offsetY);
        int roomId = GameState.roomId;
        if (GameState.roomType == 6 &&
                GameState.unitGroups.hasGroup(roomId, position)) {
            ItemGroup group =
                    GameState.unitGroups.getGroup(
                            roomId, position);
            if (!group.title.equals(GameState.playerName)) {
                OnceFilter.showOnce("Для атаки выберите юнита, " +
                        "затем клетку с противником и подтвердите атаку. " +
                        "Здоровье :хп вашего юнита уменьшится на величину защиты :защита " +
                        "противника, здоровье противника - на величину атаки :атака юнита");
            }
        }
    }

    protected final void moveUnits() {
        // In room type 2 only the turn owner may move.
        if (GameState.roomType == 2 &&
                !GameState.turnOwner.equals(GameState.playerName)) {
            GameClient.showMessage(
                    "Не ваш ход");
            return;
        }
        GridPoint fromCell =
                (GridPoint) path.first();
        GridPoint toCell = (GridPoint)
                path.get(path.size() - 1);
        Packet unitIds = new Packet();
        Packet units = new Packet();
        // 999 is a starting value larger than any moves count, so the loop keeps the smallest
        // moves value among the units sent.
        short movesLeft = 999;
        int roomId = GameState.roomId;
        if (multiStack) {
            ItemGroup group =
                    GameState.unitGroups.getGroup(
                            roomId, fromCell);
            // A stack move takes at most the first 5 units, the cell capacity used throughout this
            // screen.
            for (int i = 0; i < group.size() &&
                    i < 5; i++) {
                Item unit =
                        group.getAt(i);
                unitIds.addInt(
                        unit.itemId);
                units.add(unit);
                if (unit.strengthBonus <
                        movesLeft) {
                    movesLeft = unit.
                            strengthBonus;
                }
            }
        } else {
            unitIds.addInt(activeUnit.itemId);
            units.add(activeUnit);
            movesLeft =
                    activeUnit.strengthBonus;
        }
        // The path includes the start cell, so steps are size - 1. With 3 moves and a 5-cell path
        // there are 4 steps and the move is refused; a 4-cell path passes.
        if (path.size() > movesLeft + 1) {
            GameClient.showMessage(
                    "Недостаточно очков передвижения");
            return;
        }
        for (int i = 0;
             i < units.size(); i++) {
            Item unit =
                    (Item) units.get(i);
            // A unit is blocked when its active slot is active and its amount has flag 256.
            if (unit.activeSlot != null &&
                    unit.activeSlot.isActive() &&
                    GameUtil.hasFlag(
                            unit.activeSlot.amount,
                            256)) {
                GameClient.showMessage(
                        "Этот юнит не может передвигаться");
                return;
            }
        }
        // Moving in must not push the destination past 5 units. With 3 units there, at most 2 may
        // come.
        if (GameState.unitGroups.hasGroup(roomId, toCell) &&
                units.size() +
                        GameState.unitGroups.getGroup(
                                roomId, toCell).size() >
                        5) {
            GameClient.showMessage(
                    "Максимальное кол-во юнитов на клетке");
            return;
        }
        // Unlike attack and capture, the move ends on the last path cell itself.
        Request request = new Request("m");
        request.put("un", unitIds);
        attachWarriors(request);
        request.put("ri", GameState.roomId);
        sendPathAction(request, fromCell, toCell);
        // The MoveOrder lists every unit sent, so the "m" reply relocates all of them from
        // fromCell to toCell.
        selection = new MoveOrder(units,
                fromCell, toCell, null);
        GameClient.sendRequest(request);
    }

    protected final void attackUnit(int targetId, boolean stop) {
        // Checked again here because confirm and picker results also call this method.
        if (GameState.roomType == 2 &&
                !GameState.turnOwner.equals(GameState.playerName)) {
            GameClient.showMessage(
                    "Не ваш ход");
            return;
        }
        GridPoint fromCell = (GridPoint)
                path.first();
        GridPoint toCell = (GridPoint)
                path.get(path.size() - 2);
        GridPoint targetCell =
                (GridPoint) path.last();
        ItemGroup group =
                GameState.unitGroups.getGroup(GameState.roomId, targetCell);
        int flags = activeUnit.computeFlags();
        // A unit with flag 64 and no chosen target picks one when the target cell has more than
        // one unit; the result comes back through handleServer type 8.
        if (GameUtil.hasFlag(
                flags, 64) &&
                targetId <= 0 &&
                group.size() > 1) {
            Packet data = new Packet(4);
            data.addInt(2);
            data.addInt(8);
            data.add(null);
            data.add(path.last());
            GameClient.showScreen((short) 47, (short) 3, data, true);
            return;
        }
        Item target;
        // A targetId of 0 or less means the first unit of the target group. A positive value is a unit
        // id.
        if (targetId <= 0) {
            target = group.first();
        } else {
            target = group.findById(targetId);
        }
        // While the unit's wait time (level) is positive, only neutral groups can be attacked.
        if (activeUnit.level > 0 &&
                !group.title.equals("Neutral")) {
            String value = GameUtil.
                    formatDuration(activeUnit.level,
                            true, false);
            GameClient.showMessage(
                    new StringBuffer(
                            "Юнит сможет атаковать юнитов и объекты других игроков через ").append(
                            value).toString());
            return;
        }
        if (!stop) {
            // Estimated counter damage to the attacking unit
            int value =
                    target.attack;
            // Flag 1 cancels counter damage, flag 2 cuts it by 30 percent of the unit's defense,
            // and flag 1024 adds 45 percent of it; flag 262144 disables all three. Target attack
            // 40, defense 50 and flags 2 and 1024: 40 - 15 + 22 = 47.
            if (GameUtil.hasFlag(flags,
                    1) &&
                    !GameUtil.hasFlag(flags,
                            262144)) {
                value = 0;
            }
            if (GameUtil.hasFlag(flags,
                    2) &&
                    !GameUtil.hasFlag(flags,
                            262144)) {
                value -= (int) (activeUnit.defense * 0.3);
            }
            if (!GameUtil.hasFlag(flags,
                    262144) &&
                    GameUtil.hasFlag(flags,
                            1024)) {
                value += (int) (1.8 * activeUnit.defense * 0.25);
            }
            StatBonus socket =
                    activeUnit.socket;
            // An active socket with flag 32 lowers the estimate by the socket's level.
            if (socket != null &&
                    socket.isActive() &&
                    GameUtil.hasFlag(
                            socket.flags,
                            32)) {
                value -= socket.level;
            }
            // An estimate that would use up all of the unit's health asks for confirmation (code
            // 1); the target id is kept so the confirm can resend the attack.
            if (value >= activeUnit.minLevel) {
                pendingTargetIndex = targetId;
                GameClient.confirm(
                        "Юнит может погибнуть при атаке. " +
                                "Продолжить", (short) 1);
                return;
            }
        }
        Request request = new Request("a");
        request.put("un", activeUnit.itemId);
        request.put("tar", target.itemId);
        attachWarriors(request);
        request.put("ri", GameState.roomId);
        sendPathAction(request, fromCell, toCell);
        selection = new MoveOrder(
                activeUnit, fromCell, toCell, null);
        GameClient.sendRequest(request);
    }

    /**
     * Ending the turn needs a real room (id above 0), a running timer, and the turn. In room type
     * 9 the timer must also be above zero, so a zero timer there blocks it.
     */
    private static boolean canEndTurn() {
        return GameState.roomId > 0 &&
                GameState.roomTimer >= 0 &&
                GameState.turnOwner.equals(GameState.playerName) &&
                (GameState.roomType != 9 ||
                        GameState.roomTimer > 0);
    }

    private void captureObject(short mode) {
        // Only units with flag 4 pay mana to capture: 5 after discount.
        if (GameUtil.hasFlag(
                activeUnit.computeFlags(),
                4) &&
                GameState.mana <
                        GameUtil.applyDiscount(activeUnit, 5)) {
            GameClient.showMessage(
                    "Недостаточно маны");
            return;
        }
        GridPoint fromCell =
                (GridPoint) path.first();
        GridPoint toCell = (GridPoint)
                path.get(path.size() - 2);
        GridPoint targetCell =
                (GridPoint) path.last();
        Request request = new Request("atob");
        request.put("un", activeUnit.itemId);
        attachWarriors(request);
        request.put("ty", mode);
        request.put("ri", GameState.roomId);
        sendPathAction(request, fromCell, toCell);
        // The target cell and mode stored here are what the "atob" reply reads back as
        // selection.path.
        Packet data = new Packet(2);
        data.add(targetCell);
        data.addShort(mode);
        selection =
                new MoveOrder(activeUnit, fromCell,
                        toCell, data);
        GameClient.sendRequest(request);
    }

    private void castHeal(String actionType,
                          int targetUnitId) {
        // Costs after discount: 2 for heal, 5 for mass heal, 3 for debuff removal.
        if (actionType.equals("Лечение") &&
                GameState.mana <
                        GameUtil.applyDiscount(activeUnit, 2) ||
                actionType.equals("Массовое лечение") &&
                        GameState.mana <
                                GameUtil.applyDiscount(activeUnit, 5) ||
                actionType.equals("Снятие дебаффа") &&
                        GameState.mana <
                                GameUtil.applyDiscount(activeUnit, 3)) {
            GameClient.showMessage(
                    "Недостаточно маны");
            return;
        }
        GridPoint fromCell =
                (GridPoint) path.first();
        // Every heal spends a move, so a unit with none is refused before any target is picked.
        if (activeUnit.strengthBonus <= 0) {
            GameClient.showMessage(
                    "Недостаточно очков передвижения");
            return;
        } else if ((actionType.equals("Лечение") ||
                actionType.equals("Снятие дебаффа")) &&
                targetUnitId <= 0) {
            // Let the player pick the target unit first
            Packet data = new Packet(1);
            data.add(actionType);
            Packet dialogData = new Packet(4);
            dialogData.addInt(2);
            dialogData.addInt(7);
            dialogData.add(data);
            dialogData.add(path.last());
            GameClient.showScreen((short) 47, (short) 3, dialogData, true);
            return;
        }
        GridPoint targetCell = (GridPoint)
                path.last();
        Item target;
        // Debuff removal needs the chosen unit to carry an active secondary aura; otherwise
        // nothing is sent.
        if (
                actionType.equals("Снятие дебаффа") &&
                        ((target =
                                GameState.unitGroups.getGroup(GameState.roomId,
                                        targetCell).findById(targetUnitId)).
                                secondaryAura == null ||
                                !target.secondaryAura.isActive())) {
            GameClient.showMessage(
                    "На юните нет дебаффа");
            return;
        }
        Request request = new Request("he");
        request.put("un", activeUnit.itemId);
        // Labels map to request types 1, 2 and 3. Only single-target types carry "tar"; mass heal
        // does not.
        int type = 0;
        if (actionType.equals("Лечение")) {
            type = 1;
        } else if (
                actionType.equals("Массовое лечение")) {
            type = 2;
        } else if (
                actionType.equals("Снятие дебаффа")) {
            type = 3;
        }
        request.put("ty", type);
        if (actionType.equals("Лечение") ||
                actionType.equals("Снятие дебаффа")) {
            request.put("tar", targetUnitId);
        }
        attachWarriors(request);
        request.put("ri", GameState.roomId);
        // The caster stops one step before the target, or stays put when only its own cell is
        // selected.
        GridPoint toCell = getLastCell();
        sendPathAction(request, fromCell, toCell);
        Packet data = new Packet(3);
        data.add(targetCell);
        data.add(actionType);
        data.addInt(targetUnitId);
        selection =
                new MoveOrder(activeUnit, fromCell,
                        toCell, data);
        GameClient.sendRequest(request);
    }

    private void castBuff(String buffName,
                          int targetUnitId, boolean flag) {
        // The buff's type and its zoomed flag come from GameData.buffTypes by menu label.
        FlagValue addon =
                (FlagValue) GameData.
                        buffTypes.get(buffName);
        if (!addon.zoomed && GameState.mana < GameUtil.applyDiscount(activeUnit, 6) ||
                addon.zoomed && GameState.mana < GameUtil.applyDiscount(activeUnit, 6)) {
            GameClient.showMessage(
                    "Недостаточно маны");
            return;
        }
        GridPoint fromCell =
                (GridPoint) path.first();
        // A move is spent on casting, so a unit with none is refused.
        if (activeUnit.strengthBonus <= 0) {
            GameClient.showMessage(
                    "Недостаточно очков передвижения");
            return;
        } else if (targetUnitId <= 0) {
            // Let the player pick the target unit first
            Packet data = new Packet(1);
            data.add(buffName);
            Packet dialogData = new Packet(4);
            dialogData.addInt(2);
            dialogData.addInt(10);
            dialogData.add(data);
            dialogData.add(path.last());
            GameClient.showScreen((short) 47, (short) 3, dialogData, true);
            return;
        }
        GridPoint targetCell = (GridPoint)
                path.last();
        Item target = GameState.unitGroups.
                getGroup(GameState.roomId, targetCell).
                findById(targetUnitId);
        // A non-zoomed buff on a unit with an active slot asks before replacing; flag, set only
        // from confirm code 8, skips the question.
        if (!flag && !addon.zoomed && target.activeSlot != null &&
                target.activeSlot.isActive()) {
            // Ask before replacing an active buff
            pendingEffects.clear(0);
            pendingEffects.add(buffName);
            pendingEffects.addInt(targetUnitId);
            GameClient.confirm("Заменить бафф юнита",
                    (short) 8);
            return;
        }
        Request request = new Request("buff");
        request.put("un", activeUnit.itemId);
        request.put("ty", addon.type);
        request.put("tar", targetUnitId);
        attachWarriors(request);
        request.put("ri", GameState.roomId);
        GridPoint toCell = getLastCell();
        sendPathAction(request, fromCell, toCell);
        Packet data = new Packet(3);
        data.add(targetCell);
        data.add(buffName);
        data.addInt(targetUnitId);
        selection =
                new MoveOrder(activeUnit, fromCell,
                        toCell, data);
        GameClient.sendRequest(request);
    }

    private void attachWarriors(Request request) {
        GridPoint[] warriors;
        // "wa" lists the cells the action passes through. A lone unit cell is sent as itself;
        // otherwise every cell after the start, so path [A, B, C] sends [B, C].
        if (path.size() == 1) {
            warriors = new GridPoint[1];
            warriors[0] = (GridPoint)
                    path.first();
        } else {
            warriors = new GridPoint[path.size() - 1];
            for (int i = 0; i < warriors.length; i++) {
                warriors[i] = (GridPoint)
                        path.get(i + 1);
            }
        }
        request.put("wa", warriors);
    }

    private GridPoint getLastCell() {
        GridPoint cell;
        // The unit's own cell when nothing else is selected, otherwise the cell just before the
        // target.
        if (path.size() == 1) {
            cell = (GridPoint)
                    path.first();
        } else {
            cell = (GridPoint) path.get(
                    path.size() - 2);
        }
        return cell;
    }

    private void sendPathAction(Request request, GridPoint fromCell, GridPoint toCell) {
        // The collected cells go into the request and stay in currentAction, so the reply's cell
        // data can be read back into them.
        currentAction = collectCells(fromCell, toCell);
        currentAction.save(request);
    }

    private void applyPending(
            DataReader input) {
        // With an empty set no cell data is read, so the reply's layout must match what the
        // request carried.
        if (!currentAction.isEmpty()) {
            GameUtil.loadCells(input,
                    currentAction);
        }
    }

    private void updateStatus(boolean forceUpdate) {
        String status = "";
        // Room type 2 shows the turn and countdown while the timer is not negative. Once it is,
        // the status shows the winner, or "Ничья" when the owner is empty.
        if (GameState.roomType == 2) {
            if (GameState.roomTimer >= 0) {
                if (forceUpdate) {
                    turnCounter.set(GameState.
                            roomTimer);
                }
                showTurnStatus();
                return;
            }
            if (!GameState.turnOwner.equals("")) {
                status = new StringBuffer("Победитель: ").
                        append(GameState.turnOwner).
                        toString();
            } else {
                status = "Ничья";
            }
        } else if (GameState.roomType == 9) {
            // Room type 9 always shows the remaining time, or "Комната завершена" once its timer
            // is negative.
            if (forceUpdate) {
                turnCounter.set(GameState.
                        roomTimer);
            }
            showRoomStatus();
            return;
        } else if (GameState.roomTimer >= 0) {
            // Room types 3, 4 and 7 show the room head while running; other running types show an
            // empty status.
            if (GameState.roomType == 3 ||
                    GameState.roomType == 4 ||
                    GameState.roomType == 7) {
                if (!GameState.turnOwner.equals("")) {
                    status = new StringBuffer("Глава комнаты: ").
                            append(GameState.turnOwner).
                            toString();
                } else {
                    status = "Комната завершена";
                }
            }
        } else {
            status = "Комната завершена";
        }
        GameClient.setStatus(status, true);
    }

    private void showTurnStatus() {
        String turnText;
        // The counter value is printed in seconds after whose turn it is.
        if (GameState.turnOwner.equals(GameState.playerName)) {
            turnText = "Ваш ход";
        } else {
            turnText = new StringBuffer("Ход ").
                    append(GameState.turnOwner).
                    toString();
        }
        GameClient.setStatus(new StringBuffer().append(turnText).append(" ")
                .append(turnCounter.get()).append("с").toString(), true);
    }

    private void showRoomStatus() {
        if (GameState.roomTimer < 0) {
            GameClient.setStatus(
                    "Комната завершена", true);
            return;
        }
        GameClient.setStatus(new StringBuffer("Осталось: ")
                .append(turnCounter.get())
                .append("с").toString(), true);
    }

    private void onMoveSync(
            DataReader input) {
        // Markers are cleared so the reply redraws them.
        GameState.markers.clear(GameState.roomId);
        GridPoint cell = GameUtil.readMapState(input, false);
        // After the resync the active unit is looked for again on its cell. If it is gone, the
        // selection stays on that cell with no unit picked.
        if (!path.isEmpty()) {
            GridPoint unitCell = (GridPoint)
                    path.first();
            int roomId = GameState.roomId;
            int index;
            if (GameState.unitGroups.hasGroup(roomId, unitCell)) {
                if ((index = GameState.unitGroups.getGroup(roomId, unitCell).
                        indexOfId(activeUnit.itemId)) >= 0) {
                    setPath(index + 1, unitCell, true);
                } else {
                    setPath(0, unitCell, true);
                }
            } else {
                setPath(0, unitCell, true);
            }
        }
        updateStatus(true);
        moveTo(cell, true);
    }

    private void onRoomLeave(DataReader input) {
        // The room is removed from the registry and its local data dropped. The view position is
        // set to the home castle before the resync, so the reply applies there.
        GameState.roomRegistry.remove(GameState.roomId);
        GameState.markers.clear(GameState.roomId);
        GameState.unitGroups.clear(GameState.roomId);
        position.set(GameState.homeCastle);
        onMoveSync(input);
        returnToHome();
    }

    private void applyTurnState(DataReader input) {
        // Layout read here, in order: cell data, a count of results, and for each a block whose
        // fields depend on the flags and owners met along the way.
        applyPending(input);
        GridPoint destination =
                selection.to;
        // The path is reset to the single destination cell, and every unit in the order is moved
        // there from its start cell.
        path.clear(0);
        path.add(destination);
        for (int i = 0;
             i < selection.steps.length; i++) {
            Item unit =
                    selection.steps[i];
            GameUtil.releaseCellUnit(
                    unit.itemId, selection.from);
            GameUtil.placeUnit(unit,
                    destination, GameState.playerName, GameState.clanName);
        }
        widgets.clear(0);
        messages.clear(0);
        int roomId = GameState.roomId;
        byte count = input.readByte();
        for (int i = 0; i < count; i++) {
            short prevHpAttacker =
                    input.readShort();
            boolean atkSpec =
                    input.readBoolean();
            short goldGain = 0;
            byte crystalGain = 0;
            GridPoint targetCell;
            ItemGroup group;
            int targetId;
            // atkSpec true sends the target's full record, copied in and resorted. Otherwise only
            // id and cell arrive, plus gold, crystals and drop messages for a foreign group, or
            // health and sellPrice for the player's own group.
            if (atkSpec) {
                ItemRecord itemRecord =
                        ItemRecord.read(
                                input);
                targetCell = itemRecord.type;
                group = GameState.unitGroups.getGroup(
                        roomId, targetCell);
                targetId =
                        itemRecord.item.itemId;
                Item target = group.
                        findById(targetId);
                target.copyFrom(
                        itemRecord.item, false);
                group.sort();
            } else {
                targetId = input.
                        readInt();
                targetCell = GridPoint.read(input);
                group = GameState.unitGroups.getGroup(
                        roomId, targetCell);
                short prevCounterTarget = 0;
                if (!group.title.equals(
                        GameState.playerName)) {
                    goldGain = input.readShort();
                    crystalGain = input.
                            readByte();
                    messages.add(
                            readMessages(
                                    input));
                } else {
                    prevCounterTarget =
                            input.readShort();
                    Item target =
                            group.findById(
                                    targetId);
                    target.sellPrice =
                            input.readInt();
                }
                // Each target given only by id is queued as a UnitChange with the health read, 0
                // for foreign groups.
                pendingOrders.add(new UnitChange(targetId,
                        prevCounterTarget, targetCell));
            }
            // For the player's own target group the rewards are read here. For a foreign group
            // without atkSpec they were already read above, so each result reads them once.
            if (group.title.equals(GameState.playerName)) {
                goldGain = input.readShort();
                crystalGain = input.
                        readByte();
                messages.add(readMessages(input));
            }
            short counterValue =
                    input.readShort();
            int unitId = input.readInt();
            // The popup shows at the viewed cell unless a secondary hit names the same unit, which
            // moves it to that cell.
            GridPoint popupCell =
                    this.position;
            byte count2 = input.readByte();
            // Secondary hits follow the same full-record or id-and-cell rule as the main target;
            // only the player's own units carry health and sellPrice.
            for (int j = 0; j < count2; j++) {
                GridPoint secondaryCell;
                int targetId2;
                if (input.readBoolean()) {
                    ItemRecord itemRecord =
                            ItemRecord.read(
                                    input);
                    secondaryCell = itemRecord.type;
                    ItemGroup group2 = GameState.unitGroups.getGroup(
                            roomId, secondaryCell);
                    targetId2 =
                            itemRecord.item.itemId;
                    Item target2 = group2.
                            findById(targetId2);
                    target2.copyFrom(
                            itemRecord.item, false);
                    group2.sort();
                } else {
                    targetId2 = input.
                            readInt();
                    secondaryCell = GridPoint.
                            read(input);
                    short hpValue = 0;
                    ItemGroup group2 = GameState.unitGroups.getGroup(
                            roomId, secondaryCell);
                    if (
                            group2.title.equals(
                                    GameState.playerName)) {
                        hpValue = input.
                                readShort();
                        Item target2 = group2.
                                findById(
                                        targetId2);
                        target2.sellPrice =
                                input.readInt();
                    }
                    pendingOrders.add(new UnitChange(
                            targetId2,
                            hpValue,
                            secondaryCell));
                }
                if (unitId == targetId2) {
                    popupCell = secondaryCell;
                }
            }
            // Rewards are applied once per result, and the same amounts are passed to the popup.
            GameState.gold += goldGain;
            GameState.crystals +=
                    crystalGain;
            DamagePopup effect =
                    new DamagePopup();
            effect.configure(
                    destination, targetCell, targetId,
                    popupCell, unitId, attackInfo,
                    prevHpAttacker,
                    counterValue, goldGain,
                    crystalGain);
            widgets.add(effect);
        }
        hasMoved = false;
        boolean found = false;
        // While popups play, input is locked and the destination kept as pendingTile. If the
        // active unit is among the changed units, the selection drops to the cell instead of
        // naming it.
        if (!widgets.isEmpty()) {
            inputLocked = true;
            pendingTile =
                    destination;
            for (int i = 0;
                 i < pendingOrders.size(); i++) {
                UnitChange change =
                        (UnitChange) pendingOrders.
                                get(i);
                if (change.unitId ==
                        activeUnit.itemId) {
                    setPath(0, destination,
                            true);
                    found = true;
                    break;
                }
            }
        }
        // Otherwise the active unit is reselected by its position in the destination group.
        if (!found) {
            setPath(GameState.unitGroups.getGroup(roomId,
                    destination).indexOfId(activeUnit.itemId) + 1, destination, true);
        }
        moveTo(destination, true);
    }

    private static Packet readMessages(
            DataReader input) {
        byte count =
                input.readByte();
        Packet list = new Packet();
        for (int i = 0; i < count; i++) {
            short key = (short)
                    input.readByte();
            // Key 1 is an item card shown in the main colour without its spare marker. Key 2 is
            // text, dropped when settings flag 256 is set. Other keys add nothing.
            if (key == 1) {
                ItemCard card =
                        ItemCard.read(input);
                card.frame =
                        GameData.mainColor;
                card.showSpare = false;
                list.add(card);
            } else if (key == 2) {
                String text =
                        input.readString();
                if (!GameUtil.hasFlag(GameState.
                        settingsFlags, 256)) {
                    list.add(text);
                }
            }
        }
        return list;
    }

    private void onRoomReset(DataReader input) {
        // The room's markers, groups and unit queue are cleared before readRoomState refills them;
        // the returned cell is where the view goes.
        GameState.markers.clear(GameState.roomId);
        GameState.unitGroups.clear(GameState.roomId);
        GameUtil.getUnitQueue().clear(0);
        GridPoint cell = GameUtil.readRoomState(
                input, false, false);
        updateStatus(true);
        moveTo(cell, true);
    }

    private static void onProtection(
            DataReader input) {
        short key = (short)
                input.readByte();
        // Key 2 means protection is not ready yet and gives the wait in seconds for
        // formatDuration. Key 1 means success: one coin is spent and the same Protection object
        // goes to every unit in the queue.
        if (key == 2) {
            int time =
                    input.readInt();
            String timeStr = GameUtil.
                    formatDuration(time, true, false);
            GameClient.showMessage(
                    new StringBuffer(
                            "Протекция может быть активирована через ").append(
                            timeStr).
                            toString());
            return;
        } else if (key == 1) {
            GameState.eastCoins--;
            Protection activeSlot =
                    new Protection(input.readShort(),
                            input.readShort(), input.
                            readInt());
            Packet queue = GameUtil.
                    getUnitQueue();
            for (int i = 0;
                 i < queue.size(); i++) {
                ItemRecord itemRecord =
                        (ItemRecord)
                                queue.get(i);
                itemRecord.item.activeSlot =
                        activeSlot;
            }
            GameClient.showMessage(
                    "Успешно сделано");
        }
    }

    private void updateCamera() {
        // A selection index larger than the group at its cell, or a cell with no group, falls back
        // to the cell with no unit chosen.
        if (pathLength > 0) {
            GridPoint unitCell = (GridPoint) path.first();
            int roomId = GameState.roomId;
            if (GameState.unitGroups.hasGroup(
                    roomId, unitCell)) {
                // The selected index no longer fits the group
                if (GameState.unitGroups.getGroup(
                        roomId, unitCell).size() < pathLength) {
                    setPath(0, unitCell, true);
                }
            } else {
                setPath(0, unitCell, true);
            }
        }
        // A new map version rebuilds the layers and redraws at the camera cell, skipping the
        // offset step below.
        if (this.lastTurnNumber != GameState.mapVersion) {
            this.lastTurnNumber = GameState.mapVersion;
            super.initLayers();
            moveTo(cameraCell, true);
            return;
        }
        // The offset between the viewed cell and the camera cell is taken before recenter is
        // called, then reapplied scaled by GameData.turnLimit.
        int distanceX =
                position.x - cameraCell.x;
        int distanceY =
                position.y - cameraCell.y;
        recenter(cameraCell, false);
        moveBy(distanceX * GameData.turnLimit,
                distanceY * GameData.turnLimit);
    }

    private void selectUnit(int unitId, GridPoint cell) {
        // Any existing selection is cleared on its cell first, then the unit is selected by its
        // index + 1 in the target cell's group.
        if (pathLength > 0) {
            setPath(0, (GridPoint)
                    path.first(), true);
        }
        int index = GameState.unitGroups.getGroup(GameState.
                roomId, cell).indexOfId(unitId);
        setPath(index + 1, cell, true);
        moveTo(cell, false);
    }

    private void returnToHome() {
        GameClient.closeMenu();
        // Room id and type are reset before the status bar and view update, so both see the home
        // state.
        GameState.roomId = 0;
        GameState.roomType = 0;
        GameState.mana = GameState.maxMana;
        position.set(GameState.homeCastle);
        multiStack = false;
        updateStatusBar();
        moveTo(GameState.homeCastle, true);
        // With room type 0 and timer 0, updateStatus finds no branch that sets text and writes an
        // empty status.
        GameState.turnOwner = "";
        GameState.roomTimer = 0;
        updateStatus(true);
    }

    @Override
    protected final String getBackLabel() {
        String label = super.getBackLabel();
        // At home, an empty back label from the base class is replaced with "Меню2".
        if (label.equals("") && GameState.roomId
                == 0) {
            label = "Меню2";
        }
        return label;
    }

    private static boolean isSmallOwnGroup(ItemGroup group) {
        // Accepts only a group that exists, belongs to the player and has room for one more unit
        // below 5.
        return group != null &&
                group.title.equals(GameState.playerName) &&
                group.size() < 5;
    }

    @Override
    protected final void showHints() {
        // Only room type 6 gives these hints. A later hint is tried only when the earlier showOnce
        // call returned false, so one call shows at most one of them.
        if (GameState.roomType == 6) {
            boolean shown = OnceFilter.showOnce(
                    "Нейтральные юниты контратакуют один раз при каждой атаке, " +
                            "если у них есть ходы. Здоровье вашего юнита уменьшается на величину атаки " +
                            "нейтр. юнита, здоровье нейтр. юнита - на величину защиты вашего юнита");
            if (!shown) {
                shown = OnceFilter.showOnce(
                        "За убийство нейтральных юнитов можно получить " +
                                "золото :голд , кристаллы :гем и материалы, но в комнатах шанс выпадения небольшой");
            }
            if (!shown) {
                OnceFilter.showOnce("Воскресить своих юнитов " +
                        "в комнате нельзя. В случае потери всех юнитов можно начать (через меню) " +
                        "комнату заново");
            }
        }
    }
}
