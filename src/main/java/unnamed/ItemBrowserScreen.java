/*
 * Shows a paged list of entries fetched from the server, lets the user open one to change its type
 * or owner, and lets them create a new entry by picking a type. The field mode chooses among three
 * views (list, actions, type picker), and every input handler branches on it. Requests leave
 * through GameClient.setSessionInfo and replies come back to onResponse by route, where loadItems
 * rebuilds the list. The requested offset is held in pendingPage and moved into page only when the
 * reply arrives. handleServer must run first, because it sets rowsPerPage and asks for the first
 * page.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public class ItemBrowserScreen implements ScreenListener {

    private final ScrollList itemList;
    private final ScrollList typeList;
    private final ChoiceMenu commands;

    /**
     * Rows of the page on screen; activateSelected indexes it with itemList's selection, so it
     * must stay in step with what applyConfig last received.
     */
    private EntryRow[] items;
    private String[] menuOptions;

    /**
     * Cursor over menuOptions in mode 2 only; the two list views keep their own selection inside
     * ScrollList.
     */
    private int selectedIndex;
    /**
     * Holds the starting row offset of the shown page, not a page number; GameUtil.calcPageNumber
     * turns it into one.
     */
    private int page;
    private int pageCount;
    private int rowsPerPage;
    private int selectedTypeId;
    // 1: item list, 2: actions for the selected item, 3: type picker
    private short mode;
    private EntryRow selectedItem;
    /**
     * Static, so the type list is loaded once by setMode and shared by every instance.
     */
    private static ItemDef[] itemTypes;
    private int pendingPage;
    private boolean creating;
    private String newOwnerName;

    public ItemBrowserScreen() {
        items = new EntryRow[0];
        itemList = new ScrollList();
        typeList = new ScrollList();
        selectedIndex = 0;
        page = 0;
        pageCount = 0;
        creating = false;
        commands = new ChoiceMenu(null);
    }

    public final void handleServer(short type, Packet packetPayload) {
        // One row fewer than the available height holds; for example, height 480 with tileSize 24
        // gives 20 - 1 = 19 rows.
        rowsPerPage = (GameClient.getAvailableHeight() / GameData.tileSize) - 1;
        setMode((short) 1);
        requestPage(0);
    }

    public final void update() {
    }

    public final void onResponse(DataReader reader, String route) {
        if (route == "gei") {
            loadItems(reader);
        } else if (route == "cio") {
            EntryRow row = selectedItem;
            row.headline = newOwnerName;
        } else if (route == "cei") {
            // The create request carried the current offset and row count, so its reply is the
            // refreshed page, and loadItems puts it in place like a normal page load.
            loadItems(reader);
            GameClient.showMessage("Успешно сделано");
        } else if (route == "cit") {
            EntryRow row = selectedItem;
            // Applies the confirmed type locally, then goes back to the action view.
            row.setDefinitionId(selectedTypeId);
            setMode((short) 2);
        }
    }

    public final void draw(Painter g, int w, int h, int topMargin) {
        int ver = 2;

        if (mode == 1) {

            ScrollList list = itemList;
            list.draw(g, w, topMargin);

            g.setColor(GameData.textColor);

            int footY = h - GameClient.getFooterHeight() - GameData.tileSize;
            String pageText = GameUtil.formatPageLabel(page, rowsPerPage, pageCount);
            g.drawStringRight(pageText, w, footY);

        } else if (mode == 2) {

            EntryRow item = selectedItem;

            int rowY = topMargin;
            // The entry's two compact lines fill the first two tile rows, and the options start
            // below them; onScroll relies on this two-row offset.
            item.drawCompact(0, g, ver, rowY);

            rowY += GameData.tileSize;
            item.drawCompact(1, g, ver, rowY);

            rowY += GameData.tileSize;

            g.setColor(GameData.textColor);
            String arrow = GameUtil.selectionArrow;

            if (menuOptions.length > 0) {
                int arrowY = rowY + selectedIndex * GameData.tileSize;
                g.drawString(arrow, ver, arrowY);
                // The option text moves right past the arrow's column only when an arrow is drawn.
                ver += GameData.roomLimit + 2;
            }

            for (int i = 0; i < menuOptions.length; i++) {
                g.drawString(menuOptions[i], ver, rowY);
                rowY += GameData.tileSize;
            }

        } else if (mode == 3) {
            g.setColor(GameData.textColor);
            ScrollList list = typeList;
            list.draw(g, w, topMargin);
        }
    }

    public final void onPress(KeyInput e) {

        switch (e.action) {
            case 0:
                activateSelected();
                return;

            case 1:
                changePage(-1);
                return;

            case 2:
                moveSelection(-1);
                return;

            case 3:
                changePage(1);
                return;

            case 4:
                moveSelection(1);
                return;

            default:
                return;
        }
    }

    public final void onRelease(KeyInput e) {

        // Action 9 opens the command menu in the list view and acts as confirm in the other two
        // views.
        if (e.action == 9) {
            if (mode == 1) {

                ChoiceMenu menu = commands;

                if (menu == commands) {
                    Packet opts = new Packet();
                    opts.add("Обновить");

                    // The page options are rebuilt on each open, so "next" and "previous" appear
                    // only where the move stays inside the page range.
                    int currentPage = GameUtil.calcPageNumber(page, rowsPerPage);
                    int totalPages = GameUtil.calcPageTotal(pageCount, rowsPerPage);

                    if (currentPage < totalPages) {
                        opts.add("След. стр.");
                    }
                    if (currentPage > 1) {
                        opts.add("Пред. стр.");
                    }

                    opts.add("Создать вещь");
                    commands.setItems(opts);
                }

                GameClient.openMenu(menu);
                return;
            }

            if (mode == 2 || mode == 3) {
                activateSelected();
                return;
            }
            return;
        }

        // Action 10 steps back one level, and a type picker opened for creation returns straight
        // to the list.
        if (e.action == 10) {
            if (mode == 1) {
                GameClient.popScreen();
                return;
            }

            if (mode == 2) {
                setMode((short) 1);
                return;
            }

            if (mode == 3) {
                if (creating) {
                    setMode((short) 1);
                    return;
                }

                setMode((short) 2);
                return;
            }
        }
    }

    public final void onInputSubmit(InputForm form) {
        if (form == GameClient.nickField) {
            String raw = form.getText(0);

            // A rejected name is not stored, and no confirmation is shown.
            if (GameUtil.isInvalidNickname(raw)) {
                GameClient.showMessage(
                    "В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов"
                );
                return;
            }

            newOwnerName = raw;
            // Code 2 comes back to onSelect, which then sends the owner change.
            GameClient.showStatus("Сменить владельца на " + raw, (short) 2);
        }
    }

    public final void onScroll(PointerEvent e) {
        int row;

        if (mode == 1) {

            boolean hit = itemList.selectAt(e.y);
            if (hit) {
                activateSelected();
            }
            return;
        }

        if (mode == 2) {

            // Subtracting 2 skips the two entry rows above the options; with tileSize 20, y = 65
            // gives 3 - 2 = 1, the second option.
            row = e.y / GameData.tileSize - 2;
            if (row >= 0) {
                if (row < menuOptions.length) {
                    selectedIndex = row;
                    activateSelected();
                }
            }
            return;
        }

        if (mode == 3) {
            boolean hit = typeList.selectAt(e.y);
            if (hit) {
                activateSelected();
            }
        }
    }

    public final void onMouse(ScrollEvent e) {
        if (mode == 1) {

            ScrollList list = itemList;
            // A nonzero result from the list is used as a page step for changePage.
            int result = list.handleInput(e);
            if (result != 0) {
                changePage(result);
            }
        } else if (mode == 3) {
            ScrollList list = typeList;
            list.handleInput(e);
        }
    }

    // Called once a confirmation shown through showStatus is accepted
    public final void onSelect(short mode) {

        // The parameter hides the mode field and holds the code given to showStatus: 2 comes from
        // onInputSubmit, 1 from the type picker.
        if (mode == 2) {

            Request r = new Request("cio");
            r.putInt("id", selectedItem.slot);
            r.putString("n", newOwnerName);
            GameClient.setSessionInfo(r);

        } else if (mode == 1) {

            Request r = new Request("cit");
            r.putInt("id", selectedItem.slot);
            r.putInt("iid", selectedTypeId);
            GameClient.setSessionInfo(r);
        }
    }

    public final void onMenuAction(ChoiceMenu menu, String option) {

        if (menu != commands) {
            return;
        }

        if (option.equals("Обновить")) {
            // Refreshing reloads page 1, not the current page.
            goToPage(1);
            return;
        }

        if (option.equals("След. стр.")) {
            changePage(1);
            return;
        }

        if (option.equals("Пред. стр.")) {
            changePage(-1);
            return;
        }

        if (option.equals("Создать вещь")) {
            // Tells activateSelected and the back key that this type pick creates a new entry and
            // does not retype the selected one.
            creating = true;

            menu.close();

            setMode((short) 3);
        }
    }

    private void activateSelected() {
        // Stops an empty list or menu from being indexed out of range below.
        if (optionCount() == 0) {
            return;
        }

        if (mode == 1) {

            int idx = itemList.getSelectedIndex();
            EntryRow row = items[idx];
            selectedItem = row;

            setMode((short) 2);
            return;
        }

        if (mode == 2) {
            // An empty menu never gets here because of the count check, so selectedIndex is in
            // range.
            String choice = menuOptions[selectedIndex];

            if (choice.equals("Сменить тип")) {
                creating = false;
                setMode((short) 3);
                return;
            }

            if (choice.equals("Сменить владельца")) {
                InputForm nf = GameClient.nickField;
                GameClient.setActiveField(nf);
                return;
            }
            return;
        }

        if (mode == 3) {

            int idx = typeList.getSelectedIndex();
            ItemDef def = itemTypes[idx];

            selectedTypeId = def.typeId;

            if (creating) {
                // The create request asks for the current offset and row count, so the reply can
                // replace the visible page.
                pendingPage = page;

                Request r = new Request("cei");
                r.putInt("id", selectedTypeId);
                r.putInt("pl", page);
                r.putInt("c", rowsPerPage);

                GameClient.setSessionInfo(r);
            } else {
                // Changing a type needs a confirmation first; the request goes out from onSelect
                // with code 1.
                GameClient.showStatus(
                    "Сменить тип на " + def.name,
                    (short) 1
                );
            }
        }
    }

    private void moveSelection(int delta) {

        if (mode == 1) {
            itemList.scrollBy(delta);
            return;
        }

        int count = optionCount();
        if (count == 0) {
            return;
        }

        // Wraps around both ends; with two options, index 0 and delta -1 give -1, which becomes 1.
        selectedIndex += delta;

        while (selectedIndex < 0) {
            selectedIndex += count;
        }
        while (selectedIndex >= count) {
            selectedIndex -= count;
        }
    }

    private void changePage(int delta) {

        if (mode == 1) {

            int current = GameUtil.calcPageNumber(page, rowsPerPage);
            int total = GameUtil.calcPageTotal(pageCount, rowsPerPage);
            int next = current + delta;

            // Only pages from 1 to the total are requested; at page 1 with delta -1, next is 0 and
            // nothing happens.
            if (next > 0) {
                if (next <= total) {
                    goToPage(next);
                }
            }
        }
    }

    private void goToPage(int pageNum) {

        if (mode == 1) {
            // Pages are 1-based; with 19 rows, page 3 starts at offset 38.
            int start = (pageNum - 1) * rowsPerPage;
            requestPage(start);
        }
    }

    private void setMode(short newMode) {

        String title = "";

        if (newMode == 1) {

            title = "Меню";

        } else if (newMode == 3) {

            if (itemTypes == null) {
                Packet list = ItemRegistry.getItemsInGroup(5);
                itemTypes = new ItemDef[list.size()];

                for (int i = 0; i < list.size(); i++) {
                    itemTypes[i] = (ItemDef) list.elementAt(i);
                }
            }

            ItemBatch batch = new ItemBatch(itemTypes);
            typeList.applyConfig(batch);

            title = "Выбрать";

        } else if (newMode == 2) {

            // An entry with selected set gets no actions, and the title is left empty.
            if (selectedItem.selected) {
                menuOptions = new String[0];
            } else {
                menuOptions = new String[] {
                    "Сменить тип",
                    "Сменить владельца"
                };
            }

            // An empty title shows that there is nothing to confirm.
            title = menuOptions.length > 0 ? "Выбрать" : "";
        }

        GameClient.showTitle(title);
        // Assigned after the title is shown; nothing in this method reads mode.
        mode = newMode;
    }

    private int optionCount() {

        int count = 0;

        if (mode == 1) {
            count = items.length;
        } else if (mode == 2) {
            count = menuOptions.length;
        } else if (mode == 3) {
            // itemTypes is non-null here, because mode 3 is only entered through setMode, which
            // loads it.
            count = itemTypes.length;
        }

        return count;
    }

    private void requestPage(int offset) {
        // Only recorded here; page keeps the shown offset until loadItems accepts the reply.
        pendingPage = offset;

        Request r = new Request("gei");
        r.putInt("pl", offset);
        r.putInt("c", rowsPerPage);

        GameClient.setSessionInfo(r);
    }

    private void loadItems(DataReader reader) {

        // Read order must match the reply: a total, then the row count, then each row. The total
        // goes to GameUtil.calcPageTotal with rowsPerPage.
        pageCount = reader.readInt();

        items = new EntryRow[reader.readCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = EntryRow.read(reader);
        }

        ItemBatch batch = new ItemBatch(items);

        itemList.applyConfig(batch);
        page = pendingPage;
        // Resets the action cursor so it cannot point past a shorter menu later.
        selectedIndex = 0;
    }
}
