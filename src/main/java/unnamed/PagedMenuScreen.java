/*
 * Shows the player's manuscripts as a paged list fetched from the server, and lets one be used on
 * a unit or sold. Mode 1 is the list and mode 2 is the action menu for the chosen manuscript;
 * setMode resets the cursor and title on each switch. Each request ("guma" for a page, "sem" to
 * sell, "usma" to use) carries the page offset through putPageInfo. The matching onResponse call
 * refreshes the list with readState. Confirmations go through UiManager.showStatus with codes 1 to
 * 4, and onSelect handles the same four codes.
 */
package unnamed;

import fendelix.main.PlayerData;
import fendelix.main.UiManager;
import fendelix.main.UiMetrics;

public class PagedMenuScreen implements ScreenListener {
    /**
     * 1 while the list is shown, 2 while the action menu for selectedItem is shown.
     */
    private short mode;
    /**
     * Cursor row within whichever list the current mode shows; kept between 0 and getItemCount() -
     * 1 by moveSelection and onScroll.
     */
    private int itemIndex = 0;
    private int pageSize;
    /**
     * Holds the offset of the first item on the shown page, not a page number;
     * GameUtil.calcPageNumber turns it into one using pageSize.
     */
    private int pageNumber = 0;
    /**
     * Offset sent with the last request; readState copies it into pageNumber only when the reply
     * arrives, so a request that never returns leaves the shown page unchanged.
     */
    private int pendingOffset;
    private int quantity;
    private int totalItems = 0;
    private boolean producer;
    private final ScrollAccumulator scrollHelper = new ScrollAccumulator();
    private final ChoiceMenu pageMenu = new ChoiceMenu(null);
    private final InputForm quantityField = new InputForm(3, "Количество");
    private StockItem[] items = new StockItem[0];
    private StockItem selectedItem;
    private ItemRecord selectedUnit;
    private String[] actionNames;
    
    public final void handleServer(short action, Packet packet) {
        UiManager.showInput("Ваши манускрипты", true);
        if (action == 1 || action == 2) {
            // Action 2 brings a unit record with it, so "use" applies directly to that unit and
            // selling is not offered (see setMode).
            this.producer = action == 2;
            this.setMode((short)1);
            if (action == 2) {
                this.selectedUnit = (ItemRecord)packet.readObject();
            }
            
            // rows that fit on screen, minus the header and footer lines
            this.pageSize = UiManager.getAvailableHeight() / UiMetrics.tileSize - 2;
            this.setPage(1);
        } else if (action == 3) {
            // Re-entering the current mode only resets the cursor and title; the received unit is
            // then used at once without asking to replace an active buff.
            this.setMode(this.mode);
            this.selectedUnit = (ItemRecord)packet.readObject();
            this.sendUse(false);
        }

    }
    
    public final void update() {
    }
    
    public final void onResponse(DataReader reader, String command) {
        if (command == "sem" || command == "usma") {
            this.setMode((short)1);
        }

        if (command == "guma" || command == "sem") {
            if (command == "sem") {
                // each sold manuscript is worth 200 gold
                PlayerData.resourceCount1 += this.quantity * 200;
            }

            this.readState(reader);
        } else if (command == "usma") {
            Item unitItem = this.selectedUnit.item;
            Item item = unitItem;
            // The reply to "usma" carries the unit item's new values, and their layout depends on
            // the manuscript type. Type 1 reads a full stat block, types 2 to 5 read an aura row,
            // and types 3 and 5 also read a grid offset. The read order must match the server's
            // write order.
            if (this.selectedItem.type == 1) {
                item.quality = reader.readInt();
                item.armor = reader.readShort();
                item.defense = reader.readShort();
                item.attack = reader.readShort();
                item.maxLevel = reader.readCount();
                item.agilityBonus = (short)reader.readByte();
                item.luck = reader.readShort();
            } else if (this.selectedItem.type == 2 || this.selectedItem.type == 3 || this.selectedItem.type == 4 || this.selectedItem.type == 5) {
                short firstValue = reader.readShort();
                short secondValue = reader.readShort();
                int amount = reader.readInt();
                item.primaryAura = new ModifierRow(firstValue, secondValue, amount);
                if (this.selectedItem.type == 3 || this.selectedItem.type == 5) {
                    item.setOffset(GridSize.read(reader));
                }
            }

            this.readState(reader);
            // Back to the list, then status code 3 offers to open the unit (option 3 in onSelect).
            this.setMode((short)1);
            UiManager.showStatus("Перейти к юниту", (short)3);
        }

    }
    
    public final void draw(Canvas canvas, int x, int bottom, int y) {
        canvas.setColor(UiMetrics.textColor);
        int textX;
        if (this.mode == 1) {
            canvas.drawText(GameUtil.formatPageRange(this.pageNumber, this.items.length, this.totalItems), x, y);
            y += UiMetrics.tileSize;
            // Cursor marker drawn beside row itemIndex; the item text starts past the marker
            // width.
            canvas.drawString(GameUtil.itemDefT, 2, y + UiMetrics.tileSize * this.itemIndex);
            textX = 2 + UiMetrics.roomLimit + 2;

            for(int i = 0; i < this.items.length; i++) {
                this.items[i].draw(0, canvas, textX, y);
                y += UiMetrics.tileSize;
            }

            canvas.setColor(UiMetrics.textColor);
            // The page label sits one tile above the footer.
            bottom = bottom - UiManager.getFooterHeight() - UiMetrics.tileSize;
            canvas.drawText(GameUtil.formatPageLabel(this.pageNumber, this.pageSize, this.totalItems), x, bottom);
        } else if (this.mode == 2) {
            this.selectedItem.draw(0, canvas, 2, y);
            y += UiMetrics.tileSize;

            // The icon's priority is the number of extra description lines, which onScroll also
            // counts as header rows.
            for(textX = 0; textX < this.selectedItem.icon.getPriority(); textX++) {
                this.selectedItem.icon.paint(textX, canvas, 2, y);
                y += UiMetrics.tileSize;
            }

            y += UiMetrics.tileSize;
            canvas.drawString(GameUtil.itemDefT, 2, y + UiMetrics.tileSize * this.itemIndex);
            textX = 2 + UiMetrics.roomLimit + 2;

            for(int i = 0; i < this.actionNames.length; i++) {
                canvas.drawString(this.actionNames[i], textX, y);
                y += UiMetrics.tileSize;
            }
        }

    }
    
    public final void onPress(KeyEvent event) {
        switch (event.keyCode) {
            case 0:
                this.activateSelected();
                return;
            case 1:
                this.changePage(-1);
                return;
            case 2:
                this.moveSelection(-1);
                return;
            case 3:
                this.changePage(1);
                return;
            case 4:
                this.moveSelection(1);
                return;
            default:
                return;
        }
    }
    
    public final void onRelease(KeyEvent event) {
        Packet menuItems;
        // Key 9 opens the page menu in the list and acts as select in the action menu; key 10 goes
        // back, closing the screen from the list or returning to the list from the action menu.
        if (event.keyCode == 9) {
            if (this.mode == 1) {
                if (this.pageMenu == this.pageMenu) {
                    menuItems = new Packet();
                    menuItems.add((Object)"Обновить");
                    int currentPage = GameUtil.calcPageNumber(this.pageNumber, this.pageSize);
                    // Next and previous entries are offered only when such a page exists, so the
                    // menu is rebuilt on each opening.
                    if (currentPage < GameUtil.calcPageTotal(this.totalItems, this.pageSize)) {
                        menuItems.add((Object)"След. стр.");
                    }

                    if (currentPage > 1) {
                        menuItems.add((Object)"Пред. стр.");
                    }

                    menuItems.add((Object)"К странице");
                    this.pageMenu.setItems(menuItems);
                }

                UiManager.openMenu(this.pageMenu);
            } else if (this.mode == 2) {
                this.activateSelected();
            }
        } else if (event.keyCode == 10) {
            if (this.mode == 1) {
                UiManager.popScreen();
            } else if (this.mode == 2) {
                this.setMode((short)1);
            }
        }

    }
    
    public final void onInputSubmit(InputForm form) {
        if (form == UiManager.gotoPageField) {
            int page = form.getInt(0);
            int pageTotal = GameUtil.calcPageTotal(this.totalItems, this.pageSize);
            // Page numbers are 1-based, so 0 and anything past the last page are rejected.
            if (page > 0 && page <= pageTotal) {
                this.setPage(page);
            } else {
                UiManager.showMessage((Object)"Недопустимое значение");
            }
        } else if (form == this.quantityField) {
            this.quantity = this.quantityField.getInt(0);
            // At most the number of copies the selected stack holds.
            if (this.quantity <= 0 || this.quantity > this.selectedItem.count) {
                UiManager.showMessage((Object)"Недопустимое значение");
                return;
            }

            int price = this.quantity * 200;
            // Status code 1 leads to option 1 in onSelect, which sends the sale with the quantity
            // stored here.
            UiManager.showStatus("Продать " + this.quantity + " Манускрипт" + " за" + " " + price + " :gold" + " ", (short)1);
        }

    }
    
    public final void onScroll(PointerEvent event) {
        int headerRows = 0;
        if (this.mode == 1) {
            headerRows = 1;
        } else if (this.mode == 2) {
            // The selected item line, one line per icon entry and a blank line; for example,
            // priority 2 gives 4 header rows.
            headerRows = this.selectedItem.icon.getPriority() + 1 + 1;
        }

        // For example, y = 70 with tile size 20 in the list gives row 3 - 1 = 2.
        int row = event.y / UiMetrics.tileSize - headerRows;
        if (row >= 0 && row < this.getItemCount()) {
            this.itemIndex = row;
            this.activateSelected();
        }

    }
    
    public final void onMouse(ScrollEvent event) {
        if (this.mode == 1) {
            // The accumulator turns wheel motion into whole page steps; 0 means not enough motion
            // yet.
            int step = this.scrollHelper.step(event);
            if (step != 0) {
                this.changePage(step);
            }
        }

    }
    
    public final void onSelect(short option) {
        if (option == 1) {
            Request request = new Request("sem");
            request.put("t", this.selectedItem.type);
            request.put("sc", this.quantity);
            // Passing the current offset makes the reply reload the same page.
            this.putPageInfo(request, this.pageNumber);
            UiManager.setSessionInfo(request);
        } else if (option == 2) {
            this.sendUse(false);
        } else if (option == 3) {
            Packet packet = new Packet(2);
            packet.writeShort(this.selectedUnit.type);
            packet.writeByte(this.selectedUnit.item.itemId);
            // Opens screen 2 with the unit's type and item id.
            UiManager.showScreen((short)2, (short)3, packet, false);
        } else if (option == 4) {
            this.sendUse(true);
        }

    }
    
    public final void onMenuAction(ChoiceMenu menu, String label) {
        if (menu == this.pageMenu) {
            if (label.equals("К странице")) {
                UiManager.setActiveField(UiManager.gotoPageField);
            } else if (label.equals("Обновить")) {
                this.setPage(1);
            } else if (label.equals("След. стр.")) {
                this.changePage(1);
            } else if (label.equals("Пред. стр.")) {
                this.changePage(-1);
            }
        }

    }
    
    private void activateSelected() {
        if (this.getItemCount() != 0) {
            if (this.mode == 1) {
                this.selectedItem = this.items[this.itemIndex];
                this.setMode((short)2);
            } else if (this.mode == 2) {
                String actionName = this.actionNames[this.itemIndex];
                if (actionName.equals("Использовать")) {
                    if (this.producer) {
                        // With a known unit, asks for confirmation with code 2, which onSelect
                        // maps to sendUse(false).
                        UiManager.showStatus(new StringBuffer("Использовать Манускрипт на ").append(this.selectedUnit.item.getDisplayName()).toString(), (short)2);
                    } else {
                        // Without a unit, opens screen 47 with a four-entry packet instead of
                        // sending anything here.
                        Packet packet = new Packet(4);
                        packet.writeByte(37);
                        packet.writeByte(3);
                        packet.add((Object)null);
                        packet.add(UnitSpec.DEFAULT);
                        UiManager.showScreen((short)47, (short)1, packet, true);
                    }
                } else if (actionName.equals("Продать")) {
                    // Selling goes on in onInputSubmit once a quantity is entered.
                    UiManager.setActiveField(this.quantityField);
                }

            }
        }
    }
    
    /**
     * For example, with 5 rows, moving down from 4 gives 5, which wraps to 0, and moving up from 0
     * gives -1, which wraps to 4.
     */
    private void moveSelection(int delta) {
        int count = this.getItemCount();
        if (count != 0) {
            this.itemIndex += delta;

            // wrap around in both directions
            while(this.itemIndex < 0) {
                this.itemIndex += count;
            }

            // An empty list returns early above, so this loop never runs with count 0.
            while(this.itemIndex >= count) {
                this.itemIndex -= count;
            }

        }
    }
    
    /**
     * Paging works only in the list and ignores steps past the first or last page.
     */
    private void changePage(int delta) {
        if (this.mode == 1) {
            int page = GameUtil.calcPageNumber(this.pageNumber, this.pageSize);
            int pageTotal = GameUtil.calcPageTotal(this.totalItems, this.pageSize);
            page += delta;
            if (page > 0 && page <= pageTotal) {
                this.setPage(page);
            }
        }

    }
    
    private void setPage(int page) {
        // Pages are 1-based: with 18 rows per page, page 3 starts at offset 36. Outside the list
        // mode no request is sent.
        int offset = (page - 1) * this.pageSize;
        if (this.mode == 1) {
            int startOffset = offset;
            Request request = new Request("guma");
            this.putPageInfo(request, startOffset);
            UiManager.setSessionInfo(request);
        }

    }
    
    private int getItemCount() {
        int count = 0;
        if (this.mode == 1) {
            count = this.items.length;
        } else if (this.mode == 2) {
            count = this.actionNames.length;
        }

        return count;
    }
    
    private void setMode(short newMode) {
        this.mode = newMode;
        this.itemIndex = 0;
        String title = "";
        if (newMode == 1) {
            title = "Меню";
        } else if (newMode == 2) {
            // With a preset unit only "use" is offered; otherwise "use" and "sell".
            if (this.producer) {
                this.actionNames = new String[]{"Использовать"};
            } else {
                this.actionNames = new String[]{"Использовать", "Продать"};
            }

            title = "Выбрать";
        }

        UiManager.showTitle(title);
    }
    
    private void sendUse(boolean force) {
        Item item = this.selectedUnit.item;
        // an active buff is only replaced after confirmation
        if (force || item.primaryAura == null || !item.primaryAura.isActive() || this.selectedItem.type != 2 && this.selectedItem.type != 3 && this.selectedItem.type != 4 && this.selectedItem.type != 5) {
            Request request = new Request("usma");
            request.put("t", this.selectedItem.type);
            request.put("uid", item.itemId);
            this.putPageInfo(request, this.pageNumber);
            UiManager.setSessionInfo(request);
        } else {
            UiManager.showStatus("Заменить бафф юнита", (short)4);
        }

    }
    
    private void putPageInfo(Request request, int offset) {
        this.pendingOffset = offset;
        // "pl" is the start offset and "c" the page size.
        request.put("pl", this.pendingOffset);
        request.put("c", this.pageSize);
    }
    
    private void readState(DataReader reader) {
        this.pageNumber = this.pendingOffset;
        this.itemIndex = 0;
        // Both the total and the page's item count are read as single bytes; each item is then a
        // byte followed by a short.
        this.totalItems = reader.readByte();
        this.items = new StockItem[reader.readByte()];

        for(int i = 0; i < this.items.length; ++i) {
            this.items[i] = new StockItem(reader.readByte(), reader.readShort());
        }

    }
}
