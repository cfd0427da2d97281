/*
 * A two-mode clan room screen: a four-row action menu and an editable list of units to send for
 * gold. handleServer code 1 opens the menu and requests the gclri counts, and code 2 fills units
 * from the packet and shows the list. Key and pointer input go through moveCursor and
 * updateButtons, which branch on mode. Confirmation prompts are raised with showStatus codes 1 and
 * 2, which onSelect turns into the recr and sucr requests. onResponse applies the replies and
 * opens the room screen after shcr or sucr.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

/**
 * Clan room screen: a menu of room actions and a list of units that can be sent for gold.
 */
public class UnitDispatchScreen implements ScreenListener {
    /** Lines shown in the room-mode menu. */
    private final Packet menuItems = new Packet();
    /** Highlighted row in room-mode. */
    private int selectedIndex;
    /** Current screen mode: 1 = room choice, 2 = unit list. */
    private int mode;
    /** /gclri current assignments used by the items menu. */
    private int currentCount;
    /** /gclri maximum assignments used by the items menu. */
    private int maxCount;
    /** Target assignment count waiting for the server's /siclk confirmation. */
    private int selectedValue;
    /**
     * One Placement per ItemRecord from handleServer code 2, whose state holds the chosen count;
     * it stays null until code 2 arrives, and totalCost, rebuildList and onSelect code 2 all read
     * it.
     */
    private Placement[] units;
    /** Input field for the assignment-menu items option. */
    private final InputForm rewardButton = new InputForm(2,
            "вещей убившему Люцифера");
    /** Input field used to type a new state for the selected unit. */
    private final InputForm countField = new InputForm(2, "Количество");
    /** Scrollable unit list shown in unit-list mode. */
    private final ScrollList listView = new ScrollList();

    public final void handleServer(short code, Packet data) {
        if (code == 1) {
            setMode(1);
            selectedIndex = 0;
            // Clearing first keeps a repeated code 1 from appending a second set of rows.
            menuItems.truncate(0);
            menuItems.add((Object) "Перейти к комнате");
            menuItems.add((Object) "Отправить юнитов");
            menuItems.add((Object) "Начать заново");
            // These label texts double as action keys: draw and updateButtons compare against the
            // exact strings, so changing one means changing every copy.
            menuItems.add((Object) "вещей убившему Люцифера");
            GameClient.sendCommand("gclri");
        } else if (code == 2) {
            setMode(2);
            units = new Placement[data.size()];
            for (int i = 0; i < data.size(); i++) {
                ItemRecord record = (ItemRecord) data.get(i);
                // Every unit starts with a count of 1.
                units[i] = new Placement(record.item, record.type, 1);
            }
            rebuildList();
        }
    }

    public final void update() {
        // No animation, nothing to tick.
    }

    public final void onResponse(DataReader reader, String action) {
        if (action == "shcr" || action == "sucr") {
            if (action == "sucr") {
                // Only a sucr reply deducts gold locally, using the counts still held in units;
                // shcr just opens the room.
                GameState.resourceCount1 -= totalCost();
            }
            // The reads must follow the reply's layout in order: a value, the room point, an int,
            // then units and cell effects for that point.
            GameState.counter5 = reader.readValue();
            GridPoint roomPosition = GridPoint.readPoint(reader);
            // counter2 keeps the previous counter1 before the new int overwrites it.
            GameState.counter2 = GameState.counter1;
            GameState.counter1 = reader.readInt();
            GameUtil.loadUnits(reader);
            GameUtil.loadCellEffects(reader, roomPosition);
            Packet payload = new Packet(1);
            payload.add(roomPosition);
            GameClient.showScreen((short) 2, (short) 2, payload, false);
        } else if (action == "recr") {
            GameClient.showMessage((Object) "Успешно сделано");
        } else if (action == "gclri") {
            currentCount = reader.readInt();
            maxCount = reader.readInt();
        } else if (action == "siclk") {
            // The siclk reply is not read; the value checked in onInputSubmit is only applied
            // here, so the menu shows the new count after the server answers.
            currentCount = selectedValue;
        }
    }

    public final void draw(Canvas canvas, int x, int y, int top) {
        int rowY = top;
        canvas.setColor(GameData.textColor);
        if (mode == 1) {
            // The cursor icon sits one tileSize per row below top, e.g. selectedIndex 2 draws at
            // top + 2 * tileSize.
            canvas.drawImage(GameUtil.icon, 2, top + GameData.tileSize * selectedIndex);
            int itemX = 2 + (GameData.roomLimit + 2);
            for (int row = 0; row < menuItems.size(); row++) {
                int valueX = itemX;
                String label = (String) menuItems.get(row);
                // The reward row draws "current/max" first, then shifts its label right by that
                // text's width plus an areaHeight gap.
                if (label.equals("вещей убившему Люцифера")) {
                    String text = new StringBuffer().append(currentCount).append("/").append(maxCount).toString();
                    canvas.drawString(text, itemX, rowY);
                    valueX = itemX + (GameUtil.lookupString(text, GameClient.chatPanel) + GameData.areaHeight);
                }
                canvas.drawString(label, valueX, rowY);
                // After the send label come a bullet for 10, an item icon and the "/юнит" suffix,
                // each placed past the previous element's width.
                if (label.equals("Отправить юнитов")) {
                    int bulletX = valueX + (GameUtil.lookupString(label, GameClient.chatPanel) + GameData.areaHeight);
                    canvas.drawBullet(10, bulletX, rowY);
                    int unitX = bulletX + GameUtil.lookupNumber(10);
                    canvas.drawImage(GameUtil.itemDefM, unitX, rowY);
                    canvas.drawString("/юнит", unitX + GameData.roomLimit, rowY);
                }
                rowY += GameData.tileSize;
            }
        } else if (mode == 2) {
            listView.draw(canvas, x, top);
        }
    }

    public final void onPress(KeyEvent event) {
        switch (event.keyCode) {
            case 0:
                updateButtons();
                return;
            case 2:
                moveCursor(-1);
                return;
            case 4:
                moveCursor(1);
                break;
        }
    }

    public final void onRelease(KeyEvent event) {
        // Key 9 acts and key 10 backs out; in the unit list, backing out returns to the menu
        // instead of closing the screen.
        if (event.keyCode == 9) {
            if (mode == 1) {
                updateButtons();
                return;
            }
            if (mode == 2) {
                // Status code 2 leads to onSelect code 2; e.g. counts 1, 2 and 3 give a prompt of
                // 60 gold.
                GameClient.showStatus(new StringBuffer("Отправить юнитов за ").append(totalCost()).append(" :gold").append(" ").toString(), (short) 2);
            }
        } else if (event.keyCode == 10) {
            if (mode == 1) {
                GameClient.popScreen();
                return;
            }
            if (mode == 2) {
                setMode(1);
            }
        }
    }

    public final void onInputSubmit(InputForm form) {
        if (form == rewardButton) {
            int value = form.getInt(0);
            // The range is inclusive: with maxCount 5, values 0 through 5 pass and 6 or -1 are
            // rejected.
            if (value < 0 || value > maxCount) {
                GameClient.showMessage((Object) "Недопустимое значение");
                return;
            }
            // Stored before sending so the siclk reply can apply it.
            selectedValue = value;
            Request request = new Request("siclk");
            request.put("ic", value);
            GameClient.setSessionInfo(request);
            return;
        }
        if (form == countField) {
            int value = form.getInt(0);
            // A unit's count must be at least 1.
            if (value <= 0) {
                GameClient.showMessage((Object) "Недопустимое значение");
                return;
            }
            int index = listView.getSelectedIndex();
            units[index].state = value;
            // Rebuilding refreshes the row text so the new count and the prompt total agree.
            rebuildList();
        }
    }

    public final void onScroll(PointerEvent event) {
        if (mode == 1) {
            int count = itemCount();
            // Rows are tileSize tall from position 0; with tileSize 20, position 45 selects row 2.
            int index = event.position / GameData.tileSize;
            if (index < count) {
                selectedIndex = index;
                updateButtons();
            }
            return;
        }
        if (mode == 2) {
            boolean selected = listView.selectAt(event.position);
            if (selected) {
                updateButtons();
            }
        }
    }

    public final void onMouse(ScrollEvent event) {
        if (mode == 2) {
            listView.handleInput(event);
        }
    }

    public final void onSelect(short code) {
        if (code == 1) {
            GameClient.sendCommand("recr");
            return;
        }
        if (code == 2) {
            // Gold is checked again when the user confirms, against the current counts.
            if (GameState.resourceCount1 < totalCost()) {
                GameClient.showMessage((Object) "Недостаточно золота");
                return;
            }
            // ids[i] and states[i] describe the same unit and are sent together as un and cs.
            int[] ids = new int[units.length];
            int[] states = new int[units.length];
            for (int i = 0; i < units.length; i++) {
                ids[i] = units[i].data.unitId;
                states[i] = units[i].state;
            }
            Request request = new Request("sucr");
            request.put("un", ids);
            request.put("cs", states);
            GameClient.setSessionInfo(request);
        }
    }

    public final void onMenuAction(ChoiceMenu menu, String action) {
    }

    /** Performs the action of the selected entry. */
    private void updateButtons() {
        if (mode == 1) {
            String label = (String) menuItems.get(selectedIndex);
            if (label.equals("Перейти к комнате")) {
                GameClient.sendCommand("shcr");
            } else if (label.equals("Отправить юнитов")) {
                Packet packet = new Packet(4);
                packet.addInt(34);
                packet.addInt(2);
                packet.add((Object) null);
                packet.add(new UnitSpec(0, 0, 0, true));
                // Opens screen 47 with a four-entry packet; that screen reads the contents.
                GameClient.showScreen((short) 47, (short) 1, packet, true);
            } else if (label.equals("Начать заново")) {
                // Code 1 routes the confirmation to onSelect, which sends recr.
                GameClient.showStatus("Начать заново", (short) 1);
            } else if (label.equals("вещей убившему Люцифера")) {
                // The reward input opens only when counter7 has flag 16 set; otherwise the row
                // does nothing.
                if (GameUtil.hasAllFlags(GameState.counter7, 16)) {
                    GameClient.setActiveField(rewardButton);
                }
            }
        } else if (mode == 2) {
            int index = listView.getSelectedIndex();
            // Prefills the field with the unit's current count so the user edits rather than
            // retypes it.
            countField.setInt(0, units[index].state);
            GameClient.setActiveField(countField);
        }
    }

    /** Wraps the selected index cursor inside the current menu. */
    private void moveCursor(int delta) {
        if (mode == 1) {
            int count = itemCount();
            if (count > 0) {
                selectedIndex += delta;
                // The index wraps both ways: with 4 rows, 0 minus 1 gives 3, and 3 plus 1 gives 0.
                while (selectedIndex < 0) {
                    selectedIndex += count;
                }
                while (selectedIndex >= count) {
                    selectedIndex -= count;
                }
            }
        } else if (mode == 2) {
            listView.scrollBy(delta);
        }
    }

    /** Returns the row count of the currently visible list. */
    private int itemCount() {
        int count = 0;
        if (mode == 1) {
            count = menuItems.size();
        } else if (mode == 2) {
            count = units.length;
        }
        return count;
    }

    /** Switches the screen mode and updates the caption and the soft key label. */
    private void setMode(int mode) {
        this.mode = mode;
        String title = "";
        String button = "";
        if (this.mode == 1) {
            title = "Клановая комната";
            button = "Выбрать";
        } else if (this.mode == 2) {
            title = "юниты";
            button = "Далее";
        }
        // The soft-key label goes to showTitle and the caption to showInput; any mode other than 1
        // or 2 leaves both empty.
        GameClient.showTitle(button);
        GameClient.showInput(title, true);
    }

    /** Sum of the currently chosen counts times unit price. Used for the gold check. */
    private int totalCost() {
        int total = 0;
        for (int i = 0; i < units.length; i++) {
            total += units[i].state;
        }
        // Each unit costs 10 gold, so counts 2 and 3 total 50.
        return total * 10;
    }

    private void rebuildList() {
        FlowRow[] rows = new FlowRow[units.length];
        for (int i = 0; i < units.length; i++) {
            Placement unit = units[i];
            String name = GameUtil.getUnitName(unit.data.level);
            // Row text reads "count x name owner unitName", followed by the itemDefS icon.
            rows[i] = new FlowRow(new Object[]{new StringBuffer().append(unit.state).append(" x ").append(name).append(" ").append(unit.owner.getValue()).append(" ").append(unit.data.unitName).toString(), GameUtil.itemDefS});
        }
        ItemBatch batch = new ItemBatch(rows);
        listView.applyConfig(batch);
    }
}
