/*
 * Runs a room lobby with three views: a paged list of rooms, one room's details with its members,
 * and a paged list of templates to create a room from. Each request goes out through
 * GameClient.setSessionInfo under a channel name, and onResponse matches the reply by that same
 * name, fills the arrays and switches the view through setMode. Creating or joining a room can
 * pass through another screen first: a unit picker (47) or a settings editor (49). The chosen
 * units or settings come back through handleServer, and sendUpdate then posts the create or join
 * request. The room type in paramA picks the extra branches for types 2, 4 and 7.
 * lastRequestedPage links each page request to its reply.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

/**
 * Room screen: the list of open rooms, the details of one room and the list
 * to pick from when creating a new room.
 */
public class RoomController implements ScreenListener {
    /**
     * Room type code, read from the body of server code 1. It indexes GameData.roomTypeNames and
     * roomCancelConfig, so it must stay within 0..7, and it is sent as "rc". Types 2 (stake and
     * battle settings), 4 (start wave) and 7 (exam level) add their own branches.
     */
    private short paramA;
    /**
     * Rows per page, set on server code 1 as available height divided by tileSize, minus one row
     * for the page label: a height of 320 with 20-pixel tiles gives 16 - 1 = 15. It is sent as "c"
     * and is also the step for next and previous page.
     */
    private int visibleRows;
    /**
     * Cursor row shared by the room list and the template list. setMode resets it to 0 on every
     * mode change.
     */
    private int selectedRoom;
    /**
     * Offset of the first shown room. It changes only when a room-list reply arrives, taking the
     * value of lastRequestedPage.
     */
    private int roomPageIndex;
    private int armyPageIndex;
    /**
     * Server-side totals, used only for the page label.
     */
    private int totalRooms;
    private int totalArmies;
    private int wavePrefWaveIndex = 0;
    /**
     * Offset of the most recent list request, written by putPage. Replies are taken to answer the
     * latest request.
     */
    private int lastRequestedPage;
    /**
     * Member name picked in the details view. It feeds the profile screen and the "epfr" kick
     * request, and it is removed from the local member list when the "epfr" reply arrives.
     */
    private String hitPlayer;
    /**
     * Starts as an empty room, so the details code has an object before the first reply.
     */
    private Inventory currentRoom;
    private Inventory[] rooms;
    /**
     * Battle settings for type 2. Screen 49 replaces them through handleServer code 4, and
     * readList rebuilds them from room details.
     */
    private GameSettings battleParams;
    /**
     * Exam level for type 7. It is set from the level input or from room details.
     */
    private Exam wavePrefExamLevel;
    private Header[] armies;
    /**
     * Template picked in the template list. Its first field is sent as "rti" when a room is
     * created.
     */
    private Header selectedArmyEntry;

    /**
     * Menus opened with key 9, one for each view. The two built from a null packet get their items
     * through setItems right before each opening.
     */
    private final ChoiceMenu roomsMenu;
    private final ChoiceMenu armiesMenu;
    private final ChoiceMenu playerOptionsMenu;
    private final ChoiceMenu battleActionsMenu;
    private final InputForm wavePrefExamLevelField;
    private final InputForm wavePrefWaveField;

    // Room-content view state
    private final Packet roomRows;
    private final ScrollList infoList;

    // Mode selector: 1 = room list, 2 = room details, 3 = list to create a room from
    private short viewMode;

    // Per room type, the unit count passed to UnitSpec when picking an army.
    private static final short[] roomCancelConfig = {0, 0, 0, 10, 10, 0, 0, 10};

    /**
     * Empty arrays let draw and itemCount work before the first list arrives.
     */
    public RoomController() {
        rooms = new Inventory[0];
        armies = new Header[0];
        currentRoom = new Inventory();
        roomsMenu = new ChoiceMenu(new String[]{"Обновить", "Создать комнату", "След. стр.", "Пред. стр."});
        armiesMenu = new ChoiceMenu(new String[]{"Обновить", "След. стр.", "Пред. стр."});
        playerOptionsMenu = new ChoiceMenu((Packet) null);
        battleActionsMenu = new ChoiceMenu((Packet) null);
        wavePrefExamLevelField = new InputForm(3, "Уровень испытания");
        wavePrefWaveField = new InputForm(3, "Номер стартовой волны");
        battleParams = new GameSettings();
        roomRows = new Packet();
        infoList = new ScrollList();
    }

    /**
     * Code 1 opens the screen. Codes 2 and 3 bring back the units chosen for create (2) or join
     * (3). Code 4 brings back edited battle settings.
     */
    public final void handleServer(short code, Packet body) {
        if (code == 1) {
            paramA = body.getShort(0);
            setMode((short) 1);
            // visibleRows must be set before requestRoomList, because putPage sends it as the row
            // count.
            visibleRows = (GameClient.getAvailableHeight() / GameData.tileSize) - 1;
            requestRoomList(0);
        } else if (code != 2 && code != 3) {
            if (code == 4) {
                // Re-applying the current mode refreshes the banner and resets the cursor.
                setMode(viewMode);
                battleParams = (GameSettings) body.getObject();
                // A fixed army needs no unit pick, so the room is created at once with an empty
                // unit list. Otherwise the unit picker opens with action 2 and the settings'
                // limits on units and level.
                if (battleParams.fixedArmy) {
                    sendUpdate(new Packet(), true);
                } else {
                    sendOrder((short) 2, new UnitSpec(battleParams.maxUnits, 0, battleParams.maxUnitLevel, battleParams.allowRentals));
                }
            }
        } else {
            setMode(viewMode);
            // Turns the returned ItemRecord list into a packet of item ids: three records give
            // three ints.
            Packet units = new Packet(body.size());
            for (int i = 0; i < body.size(); i++) {
                units.addInt(((ItemRecord) body.get(i)).item.id);
            }
            // Code 2 sends the create request "crro"; code 3 sends the join request "jocr".
            sendUpdate(units, code == 2);
        }
    }

    public final void update() {
        // The details rows are rebuilt on every update, so member changes show without a new
        // request.
        if (viewMode == 2) buildProfileRows();
    }

    public final void onResponse(DataReader dis, String channel) {
        // Room created. For type 2 the stake is taken from the local gold count. The new room's
        // member list holds only GameState.text1.
        if (channel == "crro") {
            if (paramA == 2) {
                GameState.resourceCount1 -= battleParams.stake;
            }
            currentRoom = Inventory.read(dis);
            currentRoom.setItems(new String[]{GameState.text1});
            setMode((short) 2);
        } else if (channel == "jocr") {
            if (paramA == 2) {
                GameState.resourceCount1 -= battleParams.stake;
            }
            currentRoom.addItem(GameState.text1);
            setMode(viewMode);
        } else if (channel == "gcrl" || channel == "gcri") {
            // Both channels go to readList, which reads a leading type int to tell a room page
            // from room details or a started battle.
            readList(dis);
        } else if (channel == "grtl") {
            // Reply layout: total count, entry count, then that many Header records. The view then
            // switches to the template list.
            totalArmies = dis.readInt();
            armies = new Header[dis.readInt()];
            for (int i = 0; i < armies.length; i++) {
                armies[i] = Header.read(dis);
            }
            armyPageIndex = lastRequestedPage;
            setMode((short) 3);
        } else if (channel == "lecr" || channel == "cacr") {
            if (paramA == 2) {
                GameState.resourceCount1 += battleParams.stake;
            }
            readList(dis);
        } else if (channel == "stcr") {
            sendResult(dis, false);
        } else if (channel == "epfr") {
            // The kicked member is dropped locally and the banner is redrawn.
            currentRoom.removeItem(hitPlayer);
            setMode(viewMode);
        }
    }

    public final void draw(Canvas g, int panelTop, int availableH, int altitude) {
        g.setColor(GameData.textColor);
        if (viewMode == 1) {
            // Page label built from the current offset, the number of rows shown and the server
            // total.
            String pageLabel = GameUtil.formatPageRange(roomPageIndex, rooms.length, totalRooms);
            g.drawString(pageLabel, panelTop, altitude);
            int py = altitude + GameData.tileSize;
            if (rooms.length > 0) {
                // The cursor image sits one tileSize lower for each selectedRoom step below the
                // first row.
                g.drawImage(GameUtil.itemDefT, 2, py + (selectedRoom * GameData.tileSize));
            }
            for (int i = 0; i < rooms.length; i++) {
                // Each field starts after the cursor column. The x position moves by the measured
                // width of the previous text plus an areaHeight gap: the name, then
                // "members/capacity" such as "3/4", then the coin number with its icon and a
                // label.
                int px = 4 + GameData.roomLimit;
                String entry = rooms[i].owner + "(" + rooms[i].label + ")";
                g.drawText(entry, px, py);

                int w = GameUtil.lookupString(entry, GameClient.font);
                px += w + GameData.areaHeight;

                entry = rooms[i].getItemCount() + "/" + rooms[i].weight;
                g.drawText(entry, px, py);

                w = GameUtil.lookupString(entry, GameClient.font);
                px += w + GameData.areaHeight;

                g.drawNumber(rooms[i].coins, px, py);

                w = GameUtil.lookupNumber(rooms[i].coins);
                px += w;
                g.drawImage(GameUtil.itemDefS, px, py);
                px += GameData.roomLimit + GameData.areaHeight;
                g.drawText("Алтарь", px, py);
                py += GameData.tileSize;
            }
        } else if (viewMode == 3) {
            String pageLabel = GameUtil.formatPageRange(armyPageIndex, armies.length, totalArmies);
            g.drawString(pageLabel, panelTop, altitude);
            int py = altitude + GameData.tileSize;
            if (armies.length > 0) {
                // The template list shares selectedRoom as its cursor, and setMode resets it on
                // entry.
                g.drawImage(GameUtil.itemDefT, 2, py + (selectedRoom * GameData.tileSize));
            }
            for (int i = 0; i < armies.length; i++) {
                int px = 4 + GameData.roomLimit;
                g.drawText(armies[i].label, px, py);
                String entry = armies[i].label;
                int w = GameUtil.lookupString(entry, GameClient.font);
                px += w + GameData.areaHeight;

                // Member count of the template, with a text suffix.
                entry = armies[i].second + "чел.";
                g.drawText(entry, px, py);
                w = GameUtil.lookupString(entry, GameClient.font);
                px += w + GameData.areaHeight;
                g.drawNumber(armies[i].third, px, py);
                w = GameUtil.lookupNumber(armies[i].third);
                px += w;
                g.drawImage(GameUtil.itemDefS, px, py);
                px += GameData.roomLimit + GameData.areaHeight;
                g.drawText("Алтарь", px, py);
                py += GameData.tileSize;
            }
        } else if (viewMode == 2) {
            infoList.draw(g, panelTop, altitude);
        }
    }

    public final void onPress(KeyEvent input) {
        // Key 2 moves the cursor by -1, key 4 by +1, and key 0 confirms.
        switch (input.keyCode) {
            case 2:
                moveCursor(-1);
                break;
            case 4:
                moveCursor(1);
                break;
            case 0:
                confirm();
                break;
        }
    }

    public final void onRelease(KeyEvent input) {
        // Open the menu for the current view
        if (input.keyCode == 9) {
            ChoiceMenu menu = null;
            if (viewMode == 1) {
                menu = roomsMenu;
            } else if (viewMode == 3) {
                menu = armiesMenu;
            } else if (viewMode == 2) {
                Packet options = new Packet();
                options.add("Обновить");
                options.add("Общение");
                // A room whose label equals GameState.text1 gets start and delete. Any other room
                // offers leave or join, depending on whether that name is among its members.
                if (currentRoom.label.equals(GameState.text1)) {
                    options.add("Начать комнату");
                    options.add("Удалить комнату");
                } else {
                    if (currentRoom.hasItem(GameState.text1)) {
                        options.add("Покинуть комнату");
                    } else {
                        options.add("Присоединиться");
                    }
                }
                // The options are rebuilt on each opening, so they match the current membership.
                battleActionsMenu.setItems(options);
                menu = battleActionsMenu;
            }
            if (menu != null) GameClient.openMenu(menu);

            // Close the screen from the room list or from a joined room; otherwise back to the room list
        } else if (input.keyCode == 10) {
            boolean contentEmpty = false;
            if (viewMode == 2) {
                // In the details view, back closes the whole screen only when GameState.text1 is
                // among the room's members.
                contentEmpty = currentRoom.hasItem(GameState.text1);
            }
            if (viewMode == 1 || contentEmpty) {
                GameClient.popScreen();
            } else {
                setMode((short) 1);
            }
        }
    }

    public final void onInputSubmit(InputForm which) {
        if (which == wavePrefExamLevelField) {
            int level = wavePrefExamLevelField.getInt((short) 0);
            // The value must be positive. For type 7 the previous level must also be done: level 5
            // needs slot3 of at least 4.
            if (level <= 0) {
                GameClient.showMessage("Недопустимое значение");
            } else if (paramA == 7 && GameState.slot3 < (level - 1)) {
                GameClient.showMessage("Необходимо: завершенный " + (level - 1) + " Уровень испытания");
            } else {
                wavePrefExamLevel = new Exam(level);
                // Opens the unit picker, with the unit count from roomCancelConfig for the room
                // type; this is 10 for types 4 and 7.
                sendAction((short) 2, (int) roomCancelConfig[paramA]);
            }
        } else if (which == wavePrefWaveField) {
            int wave = wavePrefWaveField.getInt((short) 0);
            if (wave <= 0) {
                GameClient.showMessage("Недопустимое значение");
            } else {
                wavePrefWaveIndex = wave;
                sendAction((short) 2, (int) roomCancelConfig[paramA]);
            }
        }
    }

    public final void onScroll(PointerEvent tap) {
        if (viewMode == 2) {
            boolean picked = infoList.selectAt(tap.y);
            if (picked) confirm();
        } else {
            // The first row holds the page label, so the row index is y / tileSize - 1. With
            // 20-pixel tiles, y = 65 gives 3 - 1 = 2, the third entry.
            int row = (tap.y / GameData.tileSize) - 1;
            if (row >= 0 && row < itemCount()) {
                selectedRoom = row;
                confirm();
            }
        }
    }

    public final void onMouse(ScrollEvent wheel) {
        if (viewMode == 2) infoList.handleInput(wheel);
    }

    /**
     * The option values are the codes given to GameClient.showStatus in onMenuAction: 1 start, 2
     * leave, 3 delete, 4 kick.
     */
    public final void onSelect(short option) {
        Request req;
        if (option == 4) {
            req = new Request("epfr");
            req.putInt("crid", currentRoom.tier);
            req.putString("n", hitPlayer);
            GameClient.setSessionInfo(req);
        } else if (option == 1) {
            req = new Request("stcr");
            req.putInt("crid", currentRoom.tier);
            GameClient.setSessionInfo(req);
        } else if (option == 2) {
            req = new Request("lecr");
            req.putInt("crid", currentRoom.tier);
            // Page 0 also resets lastRequestedPage, so the list reply shows the first page.
            putPage(req, 0);
            GameClient.setSessionInfo(req);
        } else if (option == 3) {
            req = new Request("cacr");
            req.putInt("crid", currentRoom.tier);
            putPage(req, 0);
            GameClient.setSessionInfo(req);
        }
    }

    public final void onMenuAction(ChoiceMenu menu, String label) {
        if (menu == playerOptionsMenu) {
            if (label.equals("Профиль игрока")) {
                Packet pd = new Packet(1);
                pd.add(hitPlayer);
                // Opens the profile screen (24) with the picked member's name.
                GameClient.showScreen((short) 24, (short) 1, pd, true);
            } else if (label.equals("Исключить")) {
                String msg = label + " " + hitPlayer;
                // Status code 4 maps to the "epfr" kick request in onSelect.
                GameClient.showStatus(msg, (short) 4);
            }
        } else if (menu == armiesMenu) {
            int page = 0;
            if (label.equals("След. стр.")) {
                // Next page moves the offset forward by visibleRows: 15 with 15 rows gives 30.
                page = armyPageIndex + visibleRows;
            } else if (label.equals("Пред. стр.") && armyPageIndex > visibleRows) {
                page = armyPageIndex - visibleRows;
            }
            requestArmyList(page);
        } else if (menu == roomsMenu) {
            if (label.equals("Создать комнату")) {
                requestArmyList(0);
            } else {
                int page = 0;
                if (label.equals("След. стр.")) {
                    page = roomPageIndex + visibleRows;
                } else if (label.equals("Пред. стр.") && roomPageIndex > visibleRows) {
                    page = roomPageIndex - visibleRows;
                }
                requestRoomList(page);
            }
        } else if (menu == battleActionsMenu) {
            if (label.equals("Присоединиться")) {
                // Join checks run in order: room full, building level in slotArray[4] against the
                // room's coins, the type-7 exam level, then type-2 gold against the stake.
                if (currentRoom.getItemCount() >= currentRoom.weight) {
                    GameClient.showMessage("Комната заполнена");
                } else if (currentRoom.coins > GameState.slotArray[4]) {
                    String msg = "Необходимо: " + GameData.buildingNames[4] + " " + currentRoom.coins + " :lvl";
                    GameClient.showMessage(msg);
                } else if (paramA == 7 && GameState.slot3 < (wavePrefExamLevel.level - 1)) {
                    GameClient.showMessage("Необходимо: завершенный " + (wavePrefExamLevel.level - 1) + " Уровень испытания");
                } else if (paramA == 2) {
                    if (GameState.resourceCount1 < battleParams.stake) {
                        GameClient.showMessage("Недостаточно золота");
                    } else if (battleParams.fixedArmy) {
                        sendUpdate(new Packet(), false);
                    } else {
                        sendOrder((short) 3, new UnitSpec(battleParams.maxUnits, 0, battleParams.maxUnitLevel, battleParams.allowRentals));
                    }
                } else {
                    sendAction((short) 3, (int) roomCancelConfig[paramA]);
                }
            } else if (label.equals("Обновить")) {
                requestRoomInfo();
            } else if (label.equals("Общение")) {
                GameClient.openMenu(GameClient.mainMenu);
            } else if (label.equals("Начать комнату")) {
                // A type-2 room cannot be started while its only member is the owner.
                if (paramA == 2 && currentRoom.getItemCount() == 1) {
                    GameClient.showMessage("Нельзя начинать арену одному");
                } else {
                    GameClient.showStatus(label, (short) 1);
                }
            } else if (label.equals("Покинуть комнату")) {
                GameClient.showStatus(label, (short) 2);
            } else if (label.equals("Удалить комнату")) {
                GameClient.showStatus(label, (short) 3);
            }
        }
    }

    /**
     * Every mode change resets the cursor and shows a banner for the new view. The details view
     * also builds its rows here.
     */
    private void setMode(short mode) {
        selectedRoom = 0;
        viewMode = mode;
        String banner = "";
        if (viewMode == 3) {
            banner = "Выберите комнату";
        } else if (viewMode == 1) {
            banner = GameData.roomTypeNames[paramA];
        } else if (viewMode == 2) {
            banner = currentRoom.owner + " (" + currentRoom.label + ") " + currentRoom.getItemCount() + "/" + currentRoom.weight;
            buildProfileRows();
        }
        GameClient.showInput(banner, false);
    }

    private void moveCursor(int delta) {
        if (viewMode == 2) {
            infoList.scrollBy(delta);
            return;
        }
        int size = itemCount();
        if (size == 0) return;
        // The cursor wraps around: with 4 entries, -1 from row 0 lands on row 3.
        selectedRoom += delta;
        while (selectedRoom < 0) selectedRoom += size;
        while (selectedRoom >= size) selectedRoom -= size;
    }

    /**
     * Returns 1 in the details view, so the empty check in confirm never blocks that view.
     */
    private int itemCount() {
        int size = 1;
        if (viewMode == 1) {
            size = rooms.length;
        } else if (viewMode == 3) {
            size = armies.length;
        }
        return size;
    }

    private void confirm() {
        if (itemCount() == 0 && viewMode != 2) return;
        if (viewMode == 3) {
            selectedArmyEntry = armies[selectedRoom];
            // The template's third field is a building level requirement, checked against
            // slotArray[4] just like joining a room.
            if (selectedArmyEntry.third > GameState.slotArray[4]) {
                String msg = "Необходимо: " + GameData.buildingNames[4] + " " + selectedArmyEntry.third + " :lvl";
                GameClient.showMessage(msg);
            } else if (paramA == 2) {
                // For type 2, a fresh settings object goes to the settings editor (screen 49) with
                // context values 26 and 4.
                battleParams = new GameSettings();
                Packet ctx = new Packet();
                ctx.addInt(26);
                ctx.addInt(4);
                ctx.add(battleParams);
                GameClient.showScreen((short) 49, (short) 1, ctx, true);
            } else if (paramA == 7) {
                // Types 7 and 4 first ask for a number. onInputSubmit then opens the unit picker.
                // All other types open it at once.
                GameClient.setActiveField(wavePrefExamLevelField);
            } else if (paramA == 4) {
                GameClient.setActiveField(wavePrefWaveField);
            } else {
                sendAction((short) 2, (int) roomCancelConfig[paramA]);
            }
        } else if (viewMode == 1) {
            currentRoom = rooms[selectedRoom];
            // The details reply arrives as readList type 1, which switches to the details view.
            requestRoomInfo();
        } else if (viewMode == 2) {
            int uid = infoList.getSelectedIndex();
            // The row under the list cursor is read, and its first element is compared as text.
            FlowRow row = (FlowRow) roomRows.get(uid);
            String value = (String) row.get(0);

            if (value.equals(GameState.text1)) {
                // Selecting yourself does nothing.
            } else if (value.equals("Состав армии")) {
                // The army row only opens the army view (screen 49, mode 2) when the battle uses a
                // fixed army.
                if (battleParams.fixedArmy) {
                    Packet pd = new Packet(2);
                    pd.add(battleParams);
                    pd.addInt(currentRoom.tier);
                    GameClient.showScreen((short) 49, (short) 2, pd, true);
                }
            } else {
                hitPlayer = null;
                // Finds the member whose name matches the row. Rows that are not member names
                // leave hitPlayer null, and nothing opens.
                for (int i = 0; i < currentRoom.getItemCount(); i++) {
                    String entry = currentRoom.getItem(i);
                    if (value.equals(entry)) {
                        hitPlayer = entry;
                        break;
                    }
                }
                if (hitPlayer != null) {
                    Packet options = new Packet();
                    options.add("Профиль игрока");
                    // Only the owner of the room, whose label equals GameState.text1, gets the
                    // kick option.
                    if (currentRoom.label.equals(GameState.text1)) {
                        options.add("Исключить");
                    }
                    playerOptionsMenu.setItems(options);
                    GameClient.openMenu(playerOptionsMenu);
                }
            }
        }
    }

    private void buildProfileRows() {
        while (roomRows.size() > 0) roomRows.removeAt(0);
        // Row order: coins, the type-specific row, creation time, a members header, then one row
        // for each member.
        roomRows.add(new FlowRow(new Object[]{"Алтарь: " + currentRoom.coins, GameUtil.itemDefS}));
        if (paramA == 2) {
            Packet packet = battleParams.buildSummary();
            roomRows.add(packet);
        } else if (paramA == 7) {
            roomRows.add(new FlowRow(new Object[]{"Уровень испытания: " + wavePrefExamLevel.level}));
        } else if (paramA == 4) {
            roomRows.add(new FlowRow(new Object[]{"Номер стартовой волны: " + wavePrefWaveIndex}));
        }

        roomRows.add(new FlowRow(new Object[]{"Время создания: " + currentRoom.summary}));
        roomRows.add(new FlowRow(new Object[]{"Участники:"}));
        for (int i = 0; i < currentRoom.getItemCount(); i++) {
            String entry = currentRoom.getItem(i);
            roomRows.add(new FlowRow(new Object[]{entry}));
        }
        ItemBatch config = new ItemBatch(roomRows);
        infoList.applyConfig(config);
    }

    /**
     * The argument is the page offset. It is recorded by putPage.
     */
    private void requestRoomList(int code) {
        Request req = new Request("gcrl");
        req.putInt("rc", paramA);
        putPage(req, code);
        GameClient.setSessionInfo(req);
    }

    private void requestArmyList(int code) {
        Request req = new Request("grtl");
        req.putInt("rc", paramA);
        putPage(req, code);
        GameClient.setSessionInfo(req);
    }

    private void requestRoomInfo() {
        Request req = new Request("gcri");
        req.putInt("crid", currentRoom.tier);
        req.putInt("rc", paramA);
        // Sends the current room-list offset along with the room id and type.
        putPage(req, roomPageIndex);
        GameClient.setSessionInfo(req);
    }

    private void readList(DataReader dis) {
        // A leading int picks the layout: 0 is a room page, 1 is room details, 2 is a started
        // battle's state.
        short type = (short) dis.readInt();
        if (type == 0) {
            totalRooms = dis.readShort();
            rooms = new Inventory[dis.readInt()];
            for (int i = 0; i < rooms.length; i++) {
                rooms[i] = Inventory.read(dis);
            }
            roomPageIndex = lastRequestedPage;
            setMode((short) 1);
        } else if (type == 1) {
            // Member names come before the room record and replace its member list after it is
            // read.
            String[] names = new String[dis.readInt()];
            for (int i = 0; i < names.length; i++) {
                names[i] = dis.readString();
            }
            currentRoom = Inventory.read(dis);
            currentRoom.setItems(names);
            if (paramA == 2) {
                GameSettings info = new GameSettings();
                // Settings are read in a fixed order, which must match the order the server writes
                // them.
                info.maxUnitLevel = dis.readShort();
                info.maxUnits = dis.readInt();
                info.turnSeconds = dis.readShort();
                info.regenPercent = dis.readInt();
                info.hpReduction = dis.readInt();
                info.allowScrolls = dis.readBoolean();
                info.allowRentals = dis.readBoolean();
                info.fixedArmy = dis.readBoolean();
                info.stake = dis.readValue();
                battleParams = info;
            } else if (paramA == 7) {
                wavePrefExamLevel = new Exam(dis.readShort());
            } else if (paramA == 4) {
                wavePrefWaveIndex = dis.readShort();
            }
            setMode((short) 2);
        } else if (type == 2) {
            sendResult(dis, true);
        }
    }

    private void sendResult(DataReader dis, boolean isNested) {
        // The loaded state and the room type go to screen 2. The isNested flag is true for a
        // "gcri"-style list and false for "stcr".
        GridPoint rfg = GameUtil.loadFullState(dis, isNested, true);
        Packet bd = new Packet(2);
        bd.addShort(paramA);
        bd.add(rfg);
        GameClient.showScreen((short) 2, (short) 4, bd, false);
    }

    private void sendAction(short actionCode, int slotIdx) {
        // The unit spec's first argument is the per-type count from roomCancelConfig. The other
        // limits are 0, with the last flag true.
        UnitSpec adc = new UnitSpec(slotIdx, 0, 0, true);
        sendOrder(actionCode, adc);
    }

    /**
     * Opens screen 47 with the given action code and unit spec.
     */
    private static void sendOrder(short action, UnitSpec params) {
        // A four-entry packet for screen 47: 26, the action code, a null entry and the unit spec.
        Packet bd = new Packet(4);
        bd.addInt(26);
        bd.addShort(action);
        bd.add((Object) null);
        bd.add(params);
        GameClient.showScreen((short) 47, (short) 1, bd, true);
    }

    private void putPage(Request rq, int scrollPos) {
        // The offset is stored so that readList or the template reply can adopt it as the shown
        // page.
        lastRequestedPage = scrollPos;
        rq.putInt("pl", scrollPos);
        rq.putInt("c", visibleRows);
    }

    private void sendUpdate(Packet items, boolean updateRoom) {
        // "crro" creates a room from the picked template and carries the type-specific settings.
        // "jocr" joins currentRoom by its tier id.
        String ins = updateRoom ? "crro" : "jocr";
        Request req = new Request(ins);
        req.putPacket("un", items);
        if (updateRoom) {
            req.putInt("rti", selectedArmyEntry.first);
            if (paramA == 2) {
                GameSettings gameParams = battleParams;
                req.putInt("mul", gameParams.maxUnitLevel);
                req.putInt("muc", gameParams.maxUnits);
                req.putInt("tt", gameParams.turnSeconds);
                req.putInt("ur", gameParams.regenPercent);
                req.putInt("res", gameParams.hpReduction);
                req.putBoolean("scr", gameParams.allowScrolls);
                req.putBoolean("ren", gameParams.allowRentals);
                req.putBoolean("fa", gameParams.fixedArmy);
                req.putInt("b", gameParams.stake);
                if (gameParams.fixedArmy) {
                    Packet armyTemplate = new Packet();
                    // Only specs with a positive count are sent, each as a triple: material id,
                    // level, count.
                    for (int i = 0; i < gameParams.unitSpecs.length; i++) {
                        Ingredient spec = gameParams.unitSpecs[i];
                        if (spec.count > 0) {
                            armyTemplate.addInt(spec.materialId);
                            armyTemplate.addInt(spec.level);
                            armyTemplate.addInt(spec.count);
                        }
                    }
                    req.putPacket("fu", armyTemplate);
                }
            } else if (paramA == 7) {
                req.putInt("rl", wavePrefExamLevel.level);
            } else if (paramA == 4) {
                req.putInt("sw", wavePrefWaveIndex);
            }
        } else {
            req.putInt("crid", currentRoom.tier);
        }
        GameClient.setSessionInfo(req);
    }

}
