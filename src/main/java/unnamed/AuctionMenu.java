/*
 * Runs a paged item-management screen with five modes held in mode: a server-paged item list (1),
 * a unit's equipped modifiers (2), the action list for one chosen item (3), a list of upgrade lots
 * (4) and a second server-paged list (5). handleServer picks the starting mode and sends the first
 * request. Key, pointer, wheel and menu events move the cursor or page and end in activateEntry,
 * onMenuAction or onSelect, which build Request objects and pass them to
 * GameClient.setSessionInfo. Replies return through onResponse by command name, where readItems or
 * readLots rebuild the arrays. Page requests store their offset in pageOffset, and readItems
 * copies it into pageStart when the reply arrives.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;
import fendelix.main.GameTexts;

public class AuctionMenu implements ScreenListener {
    /**
     * Captions keyed by mode number, shown through GameClient.showInput on every setMode; modes 1
     * and 3 use the same caption.
     */
    private Captions modeNames;
    /**
     * Current mode, 1 to 5. It chooses the branch taken in draw, countEntries, every input handler
     * and activateEntry.
     */
    private short mode;
    /**
     * Rows per page. For modes 1 and 5 it is the available height in tiles minus the two rows used
     * by the range header and the page label in draw; for example, height 480 with tileSize 20
     * gives 22. Mode 2 sets it to the modifier count, so all modifiers fit on one page.
     */
    private int pageSize;
    /**
     * Offset of the most recent page request, set by writePage and sendPage; readItems copies it
     * into pageStart, so the shown offset changes only when a reply arrives.
     */
    private int pageOffset;
    /**
     * Total number of items on the server side, read first in readItems; scrollPage, refreshPanel
     * and the page-number check use it to count pages.
     */
    private int itemCount;
    /**
     * Row index into the current entries (items or itemActions). setMode and readItems reset it to
     * 0, and moveCursor wraps it within range.
     */
    private int cursor;
    /**
     * Offset of the first row now shown; it goes into the range header, the page label and the pl
     * field of follow-up requests.
     */
    private int pageStart;
    /**
     * In mode 1, true makes activation toggle a row's flag instead of opening the item. The sell
     * and auction requests then send every flagged item.
     */
    private boolean multiSelect;

    private ItemCard[] items;
    private ItemCard selectedItem;
    /**
     * Parallel to items and rebuilt to the same length by readItems; selectedCount must equal the
     * number of true entries, which activateEntry and "Выделить все" keep in step.
     */
    private boolean[] selectedFlags;
    private int selectedCount;
    /**
     * Labels for mode 3 rows, rebuilt by setMode each time mode 3 is entered; activateEntry
     * matches the label at cursor.
     */
    private String[] itemActions;

    /**
     * Set only by handleServer: true for action 4, false for action 1. When true, mode 3 offers
     * only "Надеть", which then equips onto tradeTarget, and the main panel drops its selection,
     * auction and shop entries.
     */
    private boolean sellerMode;
    /**
     * Unit record that equipped items go to. tryAddItem checks its modifiers and the "uit" reply
     * adds selectedItem to it.
     */
    private ItemRecord tradeTarget;
    /**
     * Item whose modifiers are listed in mode 2; null after actions 1 and 4. Its value decides
     * where Back from mode 4 returns and whether an "upit" reply changes its totals.
     */
    private Item inventory;
    /**
     * Auction currency chosen in auctionPanel: 1 for "За золото", 2 for "За кристаллы".
     */
    private short currency;
    /**
     * Start price accepted from priceInput and sent with the "pota" request.
     */
    private int bidPrice;
    /**
     * Label last picked in confirmPanel. onSelect and the "uei" reply compare it to choose which
     * resource is checked and spent.
     */
    private String lastButton;
    /**
     * Pixel offset of the lot list, three tile rows, reset on every handleServer; onScroll
     * subtracts it from pointer y and readLots subtracts it from the available height.
     */
    private int timeOffset;
    private ScrollList auctionHouse;
    private ScrollAccumulator scroller;
    /**
     * Upgrade options in the same order as auctionHouse rows. A positive level is the gold cost of
     * that upgrade, and a level of 0 or below means locked, with its negation as the required unit
     * level.
     */
    private UpgradeSlot[] auctionLots;

    /**
     * mainPanel and pagerPanel start with no entries; refreshPanel fills them each time before
     * opening. The other three panels keep their constructor entries.
     */
    private ChoiceMenu mainPanel;
    private ChoiceMenu itemPanel;
    private ChoiceMenu confirmPanel;
    private ChoiceMenu pagerPanel;
    private ChoiceMenu auctionPanel;
    /**
     * Single-field form; onInputSubmit reads field 0 as an integer price.
     */
    private InputForm priceInput;
    /**
     * Filter state written into every request that goes through writePage. It starts from
     * ItemPickerScreen's default and is replaced by handleServer action 6.
     */
    private DualIntList session;

    /**
     * Only allocates state. No request is sent until handleServer runs.
     */
    public AuctionMenu() {
        this.cursor = 0;
        this.pageStart = 0;
        this.itemCount = 0;
        this.multiSelect = false;
        this.sellerMode = false;
        this.scroller = new ScrollAccumulator();
        this.mainPanel = new ChoiceMenu(null);
        this.itemPanel = new ChoiceMenu(new String[] {
                "Улучшить ",
                "Снять"
        });
        this.confirmPanel = new ChoiceMenu(new String[] {
                "За кристаллы",
                "За монеты Востока"
        });
        this.pagerPanel = new ChoiceMenu(null);
        this.auctionPanel = new ChoiceMenu(new String[] {
                "За золото",
                "За кристаллы"
        });
        this.priceInput = new InputForm(6, "Стартовая цена");
        // Empty arrays let draw and countEntries see zero rows before the first reply.
        this.items = new ItemCard[0];
        this.session = ItemPickerScreen.getDefaultSelection();
        this.auctionHouse = new ScrollList();
        this.auctionLots = new UpgradeSlot[0];
        this.modeNames = new Captions();
        this.modeNames.add(1, "Ваши вещи");
        this.modeNames.add(2, "Вещи юнита");
        this.modeNames.add(3, "Ваши вещи");
        this.modeNames.add(4, "Улучшение вещи");
        this.modeNames.add(5, "Клановые вещи");
    }

    @Override
    public final void handleServer(short action, Packet data) {
        this.timeOffset = 3 * GameData.tileSize;
        if (action == 1 || action == 4) {
            this.inventory = null;
            // Action 4 turns on sellerMode and reads the target unit; action 1 clears sellerMode
            // and keeps any earlier tradeTarget and multiSelect.
            this.sellerMode = (action == 4);
            if (action == 4) {
                this.multiSelect = false;
                this.tradeTarget = (ItemRecord) data.next();
            }
            setMode((short) 1);
            // Page size is recomputed here, so a screen size change takes effect on the next open.
            this.pageSize = GameClient.getAvailableHeight() / GameData.tileSize - 2;
            // Loads the first page. The reply "guil" fills items through readItems.
            sendListRequest(0);
        } else if (action == 2) {
            setMode((short) 2);
            // The unit's item comes from packet index 1, not from next(). Its modifiers are copied
            // into items, so the mode 2 list is local and needs no request.
            this.inventory = (Item) data.get(1);
            this.items = new ItemCard[this.inventory.getModifierCount()];
            for (int i = 0; i < this.inventory.getModifierCount(); i++) {
                this.items[i] = this.inventory.getModifier(i);
            }
            this.pageStart = 0;
            // The whole list is one page: pageStart 0 and pageSize equal to itemCount, so the page
            // label shows a single page.
            this.pageSize = this.items.length;
            this.itemCount = this.items.length;
        } else if (action == 5) {
            // Mode 3 here reuses the selectedItem from an earlier visit. setMode reads its iconId
            // unless sellerMode is set, and tryAddItem sends "uit" at once with that item.
            setMode((short) 3);
            this.tradeTarget = (ItemRecord) data.next();
            tryAddItem();
        } else if (action == 6) {
            setMode((short) 1);
            // A new filter session replaces the old one and the list restarts at offset 0, since
            // earlier offsets may not fit the new filter.
            this.session = (DualIntList) data.next();
            sendListRequest(0);
        } else if (action == 3) {
            setMode((short) 5);
            this.pageSize = GameClient.getAvailableHeight() / GameData.tileSize - 2;
            sendPage(0);
        } else if (action == 7) {
            // Reapplying the current mode resets the cursor and title before the reply. The
            // request writes pl and c directly instead of using writePage, so pageOffset and the
            // session filter are not written here.
            setMode(this.mode);
            String transferType = (String) data.next();
            Request request = new Request("tcicu");
            request.putInt("iid", this.selectedItem.price);
            request.putString("n", transferType);
            request.putInt("pl", this.pageStart);
            request.putInt("c", this.pageSize);
            GameClient.setSessionInfo(request);
        } else if (action == 8) {
            setMode(this.mode);
            String playerName = (String) data.next();
            // Sends "tocu" with the name just received and tt 1, through writePage, so the reply
            // reloads the same page with the same filter.
            Request request = new Request("tocu");
            request.putInt("tid", this.selectedItem.price);
            request.putInt("tt", 1);
            request.putString("n", playerName);
            writePage(request, this.pageStart);
            GameClient.setSessionInfo(request);
        }
    }

    @Override
    public final void update() {
    }

    @Override
    public final void onResponse(DataReader input, String command) {
        // command names arrive as the same string constants, so they are compared by reference
        if (command == "guil") {
            readItems(input);
        } else if (command == "gcit") {
            readItems(input);
        } else if (command == "tcicu") {
            readItems(input);
        } else if (command == "gdii") {
            // The reply holds a byte count followed by that many pairs of unit id and amount. Each
            // pair becomes one ":nl"-separated line; for example, count 2 gives two lines under
            // the heading. The id must index GameTexts.unitNames.
            byte count = input.readByte();
            String msg = "Разобрать вещь на:";
            for (int i = 0; i < count; i++) {
                short unitId = input.readShort();
                short amount = input.readShort();
                msg = msg + " :nl " + amount + " x "
                        + GameTexts.unitNames[unitId];
            }
            // Status code 7 is the same number as the onSelect branch that sends "diit".
            GameClient.showStatus(msg, (short) 7);
        } else if (command == "pota") {
            readItems(input);
            setMode((short) 1);
        } else if (command == "tocu") {
            readItems(input);
            setMode((short) 1);
        } else if (command == "giup") {
            // The list is reset before the lots are loaded, and the mode changes only after the
            // data is in place, so mode 4 is never drawn without lots.
            this.auctionHouse.reset();
            readLots(input);
            setMode((short) 4);
        } else if (command == "upit") {
            // The lot is taken from the current list selection before readLots replaces
            // auctionLots, so its level is the cost that was paid.
            int selected = this.auctionHouse.getSelectedIndex();
            UpgradeSlot lot = this.auctionLots[selected];
            // Deducts the lot's level from resourceCount1, the same balance activateEntry checks
            // against this level under "Недостаточно золота".
            GameState.resourceCount1 -= lot.level;
            // Old stats are saved so that only the change is applied to the unit's totals; for
            // example, attack going from 10 to 13 adds 3.
            int oldAttack = this.selectedItem.attack;
            int oldDefense = this.selectedItem.defense;
            int oldSpeed = this.selectedItem.speed;
            this.selectedItem.attack = input.readShort();
            this.selectedItem.defense = input.readShort();
            this.selectedItem.speed = input.readShort();
            this.selectedItem.sellPrice = input.readUnsignedShort();
            if (this.inventory != null) {
                this.inventory.defense = this.inventory.defense
                        + (this.selectedItem.attack - oldAttack);
                this.inventory.attack = this.inventory.attack
                        + (this.selectedItem.defense - oldDefense);
                this.inventory.maxLevel = this.inventory.maxLevel
                        + (this.selectedItem.speed - oldSpeed);
            }
            // The reply ends with a fresh lot list, so the upgrade screen stays open with updated
            // levels.
            readLots(input);
        } else if (command == "seob") {
            // totalPrice is read before readItems, because readItems replaces items and clears
            // selectedFlags, which totalPrice sums.
            GameState.resourceCount1 += totalPrice();
            readItems(input);
            setMode((short) 1);
        } else if (command == "diit") {
            readItems(input);
            setMode((short) 1);
        } else if (command == "uit") {
            // Adds the item to the unit locally before the list reloads, so the unit's modifiers
            // match the server without another request. Status code 6 is the onSelect branch that
            // opens the unit screen.
            this.tradeTarget.item.add(this.selectedItem, true);
            readItems(input);
            setMode((short) 1);
            GameClient.showStatus("Перейти к юниту", (short) 6);
        } else if (command == "uei") {
            // Spends one unit of the resource picked in confirmPanel, matching the "Снять за 1"
            // prompt. The modifier is then removed locally and the screen closes.
            if (this.lastButton.equals("За кристаллы")) {
                GameState.resourceCount2--;
            } else if (this.lastButton.equals("За монеты Востока")) {
                GameState.resourceCount3--;
            }
            this.inventory.removeModifier(this.selectedItem);
            GameClient.popScreen();
        }
    }

    @Override
    public final void draw(Canvas canvas, int clipX, int clipY, int height) {
        int y;
        int x;
        canvas.setColor(GameData.textColor);
        if (this.mode == 1 || this.mode == 2 || this.mode == 5) {
            canvas.drawText(
                    GameUtil.formatPageRange(this.pageStart, this.items.length,
                            this.itemCount),
                    clipX, height);
            y = height + GameData.tileSize;
            canvas.drawString(GameUtil.itemDefT, 2,
                    y + GameData.tileSize * this.cursor);
            // Item text starts after the marker column; in multi-select mode a second column for
            // flag marks shifts it right again by the same width.
            x = 2 + GameData.roomLimit + 2;
            if (this.mode == 1 && this.multiSelect) {
                // Marks are drawn by index in rows aligned with the items, which relies on
                // selectedFlags having the same length as items.
                for (int i = 0; i < this.selectedFlags.length; i++) {
                    if (this.selectedFlags[i]) {
                        canvas.drawString(GameUtil.itemDefP, x,
                                y + i * GameData.tileSize);
                    }
                }
                x += GameData.roomLimit + 2;
            }
            for (int i = 0; i < this.items.length; i++) {
                this.items[i].renderCompact(0, canvas, x, y);
                y += GameData.tileSize;
            }
            canvas.setColor(GameData.textColor);
            y = (clipY - GameClient.getFooterHeight())
                    - GameData.tileSize;
            canvas.drawText(
                    GameUtil.formatPageLabel(this.pageStart, this.pageSize,
                            this.itemCount),
                    clipX, y);
        } else if (this.mode == 3) {
            this.selectedItem.paint(0, canvas, 2, height);
            y = height + GameData.tileSize;
            this.selectedItem.paint(1, canvas, 2, y);
            y += GameData.tileSize;
            // Action rows start two tile rows below height, after the two paint lines; onScroll
            // subtracts 2 rows in mode 3 for the same reason.
            canvas.drawString(GameUtil.itemDefT, 2,
                    y + GameData.tileSize * this.cursor);
            x = 2 + GameData.roomLimit + 2;
            for (int i = 0; i < this.itemActions.length; i++) {
                canvas.drawString(this.itemActions[i], x, y);
                y += GameData.tileSize;
            }
        } else if (this.mode == 4) {
            this.selectedItem.paint(0, canvas, 2, height);
            y = height + GameData.tileSize;
            this.selectedItem.paint(1, canvas, 2, y);
            // The lot list starts three tile rows below height, the same three-row offset kept in
            // timeOffset.
            y += 2 * GameData.tileSize;
            this.auctionHouse.draw(canvas, clipX, y);
        }
    }

    @Override
    public final void onPress(KeyEvent event) {
        switch (event.keyCode) {
        case 0:
            activateEntry();
            break;
        case 1:
            scrollPage(-1);
            break;
        case 2:
            moveCursor(-1);
            break;
        case 3:
            scrollPage(1);
            break;
        case 4:
            moveCursor(1);
        }
    }

    @Override
    public final void onRelease(KeyEvent event) {
        if (event.keyCode == 9) {
            if (this.mode == 2 || this.mode == 3 || this.mode == 4) {
                activateEntry();
            } else if (this.mode == 1) {
                refreshPanel(this.mainPanel);
            } else if (this.mode == 5) {
                refreshPanel(this.pagerPanel);
            }
        } else if (event.keyCode == 10) {
            if (this.mode == 3) {
                setMode((short) 1);
            } else if (this.mode == 4) {
                if (this.inventory != null) {
                    setMode((short) 2);
                } else {
                    setMode((short) 3);
                }
            } else {
                GameClient.popScreen();
            }
        }
    }

    @Override
    public final void onInputSubmit(InputForm input) {
        if (input == this.priceInput) {
            // Negative prices are rejected and 0 is accepted. Status code 4 is the onSelect branch
            // that sends "pota".
            int value = this.priceInput.getInt(0);
            if (value >= 0) {
                this.bidPrice = value;
                String suffix = GameUtil.getResourceSuffix(this.currency);
                GameClient.showStatus(
                        "Выставить на аукцион за " + value + " " + suffix + " ",
                        (short) 4);
            } else {
                GameClient.showMessage("Недопустимое значение");
            }
        } else if (input == GameClient.gotoPageField) {
            int targetPage = input.getInt(0);
            int totalPages = GameUtil.calcPageTotal(this.itemCount,
                    this.pageSize);
            // Pages are numbered from 1, and only pages 1 to totalPages are accepted; out-of-range
            // input shows the error and sends nothing.
            if (targetPage > 0 && targetPage <= totalPages) {
                gotoPage(targetPage);
            } else {
                GameClient.showMessage("Недопустимое значение");
            }
        }
    }

    @Override
    public final void onScroll(PointerEvent pointer) {
        short offset;
        if (this.mode == 4) {
            int contentY = pointer.y - this.timeOffset;
            boolean changed = this.auctionHouse.selectAt(contentY);
            if (changed) {
                activateEntry();
            }
            return;
        }
        if (this.mode == 1 || this.mode == 5 || this.mode == 2) {
            offset = 1;
        } else if (this.mode == 3) {
            offset = 2;
        } else {
            offset = 0;
        }
        // Subtracts the header rows drawn above the entries: 1 for the lists and 2 for mode 3. For
        // example, tileSize 20 and y 75 in mode 3 give 3 - 2 = row 1.
        int index = pointer.y / GameData.tileSize - offset;
        // Taps outside the entries leave the cursor unchanged. Mode 4 never reaches here, and any
        // other mode gets offset 0 and zero entries.
        if (index >= 0 && index < countEntries()) {
            this.cursor = index;
            activateEntry();
        }
    }

    @Override
    public final void onMouse(ScrollEvent wheel) {
        if (this.mode == 1 || this.mode == 5) {
            // The accumulator turns wheel movement into whole page steps; a step of 0 means not
            // enough movement yet.
            int step = this.scroller.step(wheel);
            if (step != 0) {
                scrollPage(step);
            }
        } else if (this.mode == 4) {
            this.auctionHouse.handleInput(wheel);
        }
    }

    @Override
    public final void onSelect(short item) {
        if (item == 1) {
            int selected = this.auctionHouse.getSelectedIndex();
            UpgradeSlot lot = this.auctionLots[selected];
            Request request = new Request("upit");
            request.putInt("id", this.selectedItem.price);
            request.putInt("ut", lot.typeId);
            // The request carries the lot's type and upgrade level; the reply "upit" deducts the
            // lot's level and refreshes the lots.
            request.putInt("ul", lot.upgradeLevel);
            GameClient.setSessionInfo(request);
        } else if (item == 2) {
            // costType defaults to 1. Each resource needs a positive balance, since the reply
            // spends exactly one.
            int costType = 1;
            if (this.lastButton.equals("За кристаллы")) {
                if (GameState.resourceCount2 <= 0) {
                    GameClient.showMessage("Недостаточно кристаллов");
                    return;
                }
                costType = 1;
            } else if (this.lastButton.equals("За монеты Востока")) {
                if (GameState.resourceCount3 <= 0) {
                    GameClient.showMessage("Недостаточно монет Востока");
                    return;
                }
                costType = 2;
            }
            // Re-reads the item at the cursor of the mode 2 list, because selectedItem may have
            // been replaced since itemPanel set it.
            this.selectedItem = this.items[this.cursor];
            Request request = new Request("uei");
            request.putInt("it", this.selectedItem.price);
            request.putInt("un", this.inventory.itemId);
            request.putInt("ty", costType);
            GameClient.setSessionInfo(request);
        } else if (item == 4) {
            Packet intData = new Packet();
            // In multi-select mode the ids of every flagged row are sent; otherwise only
            // selectedItem's.
            if (this.multiSelect) {
                for (int i = 0; i < this.items.length; i++) {
                    if (this.selectedFlags[i]) {
                        intData.addInt(this.items[i].price);
                    }
                }
            } else {
                intData.addInt(this.selectedItem.price);
            }
            Request request = GameUtil.createPotaPacket(intData, (short) 1,
                    this.currency, this.bidPrice);
            // writePage sends the current page and filter, so the "pota" reply reloads the same
            // page.
            writePage(request, this.pageStart);
            GameClient.setSessionInfo(request);
        } else if (item == 5) {
            tryAddItem();
        } else if (item == 6) {
            // Passes the target unit's type and item id to screen 2.
            Packet unitData = new Packet(2);
            unitData.add(this.tradeTarget.type);
            unitData.addInt(this.tradeTarget.item.itemId);
            GameClient.showScreen((short) 2, (short) 3, unitData, false);
        } else if (item == 3) {
            Packet intData = new Packet();
            if (this.multiSelect) {
                for (int i = 0; i < this.items.length; i++) {
                    if (this.selectedFlags[i]) {
                        intData.addInt(this.items[i].price);
                    }
                }
            } else {
                intData.addInt(this.selectedItem.price);
            }
            // Sell request. The reply "seob" credits totalPrice, which must still see the same
            // flags, so the selection must not change before the reply.
            Request request = GameUtil.createSeobPacket(intData, (short) 1);
            writePage(request, this.pageStart);
            GameClient.setSessionInfo(request);
        } else if (item == 7) {
            Request request = new Request("diit");
            request.putInt("id", this.selectedItem.price);
            writePage(request, this.pageStart);
            GameClient.setSessionInfo(request);
        }
    }

    @Override
    public final void onMenuAction(ChoiceMenu menu, String command) {
        if (menu == this.mainPanel) {
            if (command.equals("Аукцион")) {
                GameClient.showScreen((short) 19, (short) 1, null, false);
                return;
            }
            if (command.equals("Магазин вещей")) {
                GameClient.showScreen((short) 20, (short) 1, null, false);
                return;
            }
            if (command.equals("Продать")) {
                // Selling needs at least one flagged item; otherwise the choice does nothing.
                // Status code 3 matches the onSelect branch that sends the sell request.
                if (this.selectedCount > 0) {
                    menu.close();
                    int total = totalPrice();
                    String msg = "Продать " + this.selectedCount + " вещей"
                            + " за" + " " + total + " :gold" + " ";
                    GameClient.showStatus(msg, (short) 3);
                    return;
                }
                return;
            }
            if (command.equals("Выставить на аукцион")) {
                if (this.selectedCount > 0) {
                    refreshPanel(this.auctionPanel);
                    return;
                }
                return;
            }
            if (command.equals("Фильтр")) {
                // Opens the filter screen with a three-slot packet: two integers and a null.
                Packet existing = new Packet(3);
                existing.addInt(14);
                existing.addInt(6);
                existing
                        .add((Object) null);
                GameClient.showScreen((short) 30, (short) 1, existing, true);
                return;
            }
            if (command.equals("Выделить все")) {
                menu.close();
                // If not every row is selected, all rows are set; otherwise all are cleared. For
                // example, 3 of 5 flagged selects all 5, and 5 of 5 clears to 0.
                boolean selectState = this.selectedCount != this.selectedFlags.length;
                for (int i = 0; i < this.selectedFlags.length; i++) {
                    this.selectedFlags[i] = selectState;
                }
                this.selectedCount = selectState ? this.selectedFlags.length : 0;
                return;
            }
            if (command.equals("Режим перехода")) {
                menu.close();
                this.multiSelect = false;
                return;
            }
            if (command.equals("Режим выделения")) {
                menu.close();
                this.multiSelect = true;
                return;
            }
            if (command.equals("К странице")) {
                GameClient.setActiveField(GameClient.gotoPageField);
                return;
            }
            if (command.equals("Обновить")) {
                gotoPage(1);
                return;
            }
            if (command.equals("След. стр.")) {
                scrollPage(1);
                return;
            }
            if (command.equals("Пред. стр.")) {
                scrollPage(-1);
                return;
            }
        } else if (menu == this.itemPanel) {
            // Both item actions work on the row under the cursor, so selectedItem is set first.
            this.selectedItem = this.items[this.cursor];
            if (command.equals("Улучшить ")) {
                Request request = new Request("giup");
                request.putInt("it", this.selectedItem.price);
                GameClient.setSessionInfo(request);
                return;
            }
            if (command.equals("Снять")) {
                refreshPanel(this.confirmPanel);
                return;
            }
        } else if (menu == this.confirmPanel) {
            // The label is stored so onSelect and the "uei" reply know which resource to check and
            // spend.
            this.lastButton = command;
            if (command.equals("За кристаллы")) {
                GameClient.showStatus("Снять за 1 :crystal ", (short) 2);
                return;
            }
            if (command.equals("За монеты Востока")) {
                GameClient.showStatus("Снять за 1 :east ", (short) 2);
                return;
            }
        } else if (menu == this.pagerPanel) {
            if (command.equals("К странице")) {
                GameClient.setActiveField(GameClient.gotoPageField);
                return;
            }
            if (command.equals("Обновить")) {
                gotoPage(1);
                return;
            }
            if (command.equals("След. стр.")) {
                scrollPage(1);
                return;
            }
            if (command.equals("Пред. стр.")) {
                scrollPage(-1);
                return;
            }
        } else if (menu == this.auctionPanel) {
            // Any other label leaves currency unchanged. The price field is cleared and focused,
            // and onInputSubmit takes over.
            if (command.equals("За золото")) {
                this.currency = 1;
            } else if (command.equals("За кристаллы")) {
                this.currency = 2;
            }
            this.priceInput.setText(0, "");
            GameClient.setActiveField(this.priceInput);
        }
    }

    /**
     * Carries out the row under the cursor for the current mode. Mode 4 is handled first because
     * countEntries reports 0 there.
     */
    private void activateEntry() {
        if (this.mode == 4) {
            int selected = this.auctionHouse.getSelectedIndex();
            // A level of 0 or below marks a locked upgrade, and its negation is the required unit
            // level; for example, level -5 shows "5+".
            if (this.auctionLots[selected].level <= 0) {
                int nextLevel = -this.auctionLots[selected].level;
                GameClient.showMessage(
                        "Для дальнейшего улучшения этого параметра необходимо надеть вещь на юнита "
                                + nextLevel
                                + "+ :lvl");
                return;
            }
            // A positive level is the gold cost, checked against resourceCount1, the balance that
            // the "upit" reply reduces. Status code 1 matches the onSelect branch that sends
            // "upit".
            if (GameState.resourceCount1 < this.auctionLots[selected].level) {
                GameClient.showMessage("Недостаточно золота");
                return;
            }
            GameClient.showStatus("Улучшить", (short) 1);
            return;
        }
        // An empty list does nothing, so items[cursor] is never read out of range.
        if (countEntries() == 0) {
            return;
        }
        if (this.mode == 2) {
            refreshPanel(this.itemPanel);
        } else if (this.mode == 1) {
            if (this.multiSelect) {
                // Toggling adjusts selectedCount by one in the matching direction, keeping it
                // equal to the number of flags set.
                this.selectedFlags[this.cursor] = !this.selectedFlags[this.cursor];
                int delta = this.selectedFlags[this.cursor] ? 1 : -1;
                this.selectedCount += delta;
            } else {
                this.selectedItem = this.items[this.cursor];
                setMode((short) 3);
            }
        } else if (this.mode == 3) {
            String command = this.itemActions[this.cursor];
            if (command.equals("Надеть")) {
                // The item's spareCount is a required level, compared with slotArray[4] and named
                // by buildingNames[4].
                if (this.selectedItem.spareCount > GameState.slotArray[4]) {
                    GameClient.showMessage("Необходимо: "
                            + GameData.buildingNames[4] + " "
                            + this.selectedItem.spareCount + " :lvl");
                    return;
                }
                Packet unitData;
                // In seller mode the status confirms equipping onto tradeTarget; code 5 is the
                // onSelect branch that runs tryAddItem. Otherwise a unit picker is opened with a
                // UnitSpec built from the item's unitBonus.
                if (this.sellerMode) {
                    String label = "Надеть " + this.selectedItem.itemName
                            + " на" + " "
                            + this.tradeTarget.item.getDisplayName();
                    GameClient.showStatus(label, (short) 5);
                } else {
                    unitData = new Packet(4);
                    unitData.addInt(14);
                    unitData.addInt(5);
                    unitData
                            .add((Object) null);
                    unitData.add(new UnitSpec(1,
                            this.selectedItem.unitBonus, 0, true));
                    GameClient.showScreen((short) 47, (short) 1, unitData,
                            true);
                }
            } else if (command.equals("Улучшить ")) {
                Request request = new Request("giup");
                request.putInt("it", this.selectedItem.price);
                GameClient.setSessionInfo(request);
            } else if (command.equals("Передать игроку")) {
                // Opens the player-name screen with a five-slot packet whose last value is false;
                // the mode 5 transfer passes true.
                Packet unitData = new Packet(5);
                unitData.addInt(14);
                unitData.addInt(8);
                unitData.add((Object) null);
                unitData.add((Object) ("Передать " + this.selectedItem.itemName
                        + " игроку"));
                unitData.addBoolean(false);
                GameClient.showScreen((short) 39, (short) 1,
                        unitData, true);
            } else if (command.equals("Выставить на аукцион")) {
                refreshPanel(this.auctionPanel);
            } else if (command.equals("Продать")) {
                String label = "Продать за "
                        + this.selectedItem.sellPrice + " :gold" + " ";
                GameClient.showStatus(label, (short) 3);
            } else if (command.equals("Разобрать на материалы")) {
                Request request = new Request("gdii");
                request.putInt("id", this.selectedItem.price);
                GameClient.setSessionInfo(request);
            }
        } else if (this.mode == 5) {
            // Mode 5 rows react only when either flag test on the two counters passes; otherwise
            // activation does nothing.
            if (GameUtil.hasAllFlags(GameState.counter7, 16) || GameUtil.hasAllFlags(GameState.counter8, 32)) {
                this.selectedItem = this.items[this.cursor];
                Packet unitData = new Packet(5);
                unitData.addInt(14);
                unitData.addInt(7);
                unitData.add((Object) null);
                unitData
                        .add((Object) ("Передать " + this.selectedItem.itemName
                                + " игроку"));
                unitData.addBoolean(true);
                GameClient.showScreen((short) 39, (short) 1, unitData, true);
            }
        }
    }

    /**
     * Moves the cursor with wrap-around; for example, 5 entries, cursor 0 and delta -1 give 4.
     * Mode 4 passes the move to the lot list.
     */
    private void moveCursor(int delta) {
        if (this.mode == 4) {
            this.auctionHouse.scrollBy(delta);
            return;
        }
        int count = countEntries();
        if (count > 0 && delta != 0) {
            this.cursor += delta;
            while (this.cursor < 0) {
                this.cursor += count;
            }
            while (this.cursor >= count) {
                this.cursor -= count;
            }
        }
    }

    /**
     * Only the server-paged modes 1 and 5 page. Targets outside 1 to totalPages are ignored, so
     * paging back from page 1 does nothing.
     */
    private void scrollPage(int delta) {
        if (this.mode == 1 || this.mode == 5) {
            int currentPage = GameUtil.calcPageNumber(this.pageStart,
                    this.pageSize);
            int totalPages = GameUtil.calcPageTotal(this.itemCount,
                    this.pageSize);
            int targetPage = currentPage + delta;
            if (targetPage > 0 && targetPage <= totalPages) {
                gotoPage(targetPage);
            }
        }
    }

    /**
     * Converts a 1-based page to a row offset; page 3 with pageSize 20 gives offset 40. The
     * request only fills the list when its reply arrives.
     */
    private void gotoPage(int page) {
        int size = this.pageSize;
        int targetOffset = (page - 1) * size;
        if (this.mode == 1) {
            sendListRequest(targetOffset);
        } else if (this.mode == 5) {
            sendPage(targetOffset);
        }
    }

    /**
     * Number of selectable rows in the current mode. Mode 4 and any other mode report 0, so
     * callers handle mode 4 separately.
     */
    private int countEntries() {
        int count = 0;
        if (this.mode == 1 || this.mode == 2 || this.mode == 5) {
            count = this.items.length;
        } else if (this.mode == 3) {
            count = this.itemActions.length;
        }
        return count;
    }

    /**
     * Every mode change resets the cursor to 0, since the new mode has different rows.
     */
    private void setMode(short newMode) {
        this.cursor = 0;
        this.mode = newMode;
        if (this.mode == 1 || this.mode == 5) {
            GameClient.showTitle("Меню");
        } else if (this.mode == 2 || this.mode == 3 || this.mode == 4) {
            GameClient.showTitle("Выбрать");
        }
        Packet actions;
        // Mode 3 always offers "Надеть". The other actions appear only outside seller mode, and
        // "Разобрать на материалы" only when selectedItem.iconId is 6, so selectedItem must be set
        // before this runs.
        if (this.mode == 3) {
            actions = new Packet();
            actions.add((Object) "Надеть");
            if (!this.sellerMode) {
                actions.add((Object) "Улучшить ");
                actions.add((Object) "Выставить на аукцион");
                actions
                        .add((Object) "Продать");
                actions
                        .add((Object) "Передать игроку");
                if (this.selectedItem.iconId == 6) {
                    actions
                            .add((Object) "Разобрать на материалы");
                }
            }
            this.itemActions = new String[actions.size()];
            for (int i = 0; i < this.itemActions.length; i++) {
                this.itemActions[i] = (String) actions.get(i);
            }
        }
        GameClient.showInput((String) this.modeNames.get(this.mode),
                true);
    }

    /**
     * Rebuilds the entries of mainPanel or pagerPanel from the current paging and modes, then
     * opens the given panel; any other panel opens with its fixed entries.
     */
    private void refreshPanel(ChoiceMenu panel) {
        Packet actions;
        if (panel == this.mainPanel) {
            actions = new Packet();
            actions.add((Object) "Обновить");
            int currentPage = GameUtil.calcPageNumber(this.pageStart,
                    this.pageSize);
            int totalPages = GameUtil.calcPageTotal(this.itemCount,
                    this.pageSize);
            // "След. стр." appears only before the last page and "Пред. стр." only after page 1,
            // the same bounds scrollPage enforces.
            if (currentPage < totalPages) {
                actions.add((Object) "След. стр.");
            }
            if (currentPage > 1) {
                actions.add((Object) "Пред. стр.");
            }
            actions.add((Object) "К странице");
            actions
                    .add((Object) "Фильтр");
            // Seller mode hides every selling, auction and shop entry. Multi-select shows the bulk
            // actions, and single mode shows the screen links and the switch into selection mode.
            if (!this.sellerMode) {
                if (this.multiSelect) {
                    actions.add((Object) "Режим перехода");
                    actions
                            .add((Object) "Выделить все");
                    actions
                            .add((Object) "Выставить на аукцион");
                    actions
                            .add((Object) "Продать");
                } else {
                    actions.add((Object) "Аукцион");
                    actions
                            .add((Object) "Магазин вещей");
                    actions.add((Object) "Режим выделения");
                }
            }
            this.mainPanel.setItems(actions);
        } else if (panel == this.pagerPanel) {
            actions = new Packet();
            actions.add((Object) "Обновить");
            int currentPage = GameUtil.calcPageNumber(this.pageStart,
                    this.pageSize);
            int totalPages = GameUtil.calcPageTotal(this.itemCount,
                    this.pageSize);
            if (currentPage < totalPages) {
                actions.add((Object) "След. стр.");
            }
            if (currentPage > 1) {
                actions.add((Object) "Пред. стр.");
            }
            actions.add((Object) "К странице");
            this.pagerPanel.setItems(actions);
        }
        GameClient.openMenu(panel);
    }

    /**
     * Sums the sellPrice of flagged rows in multi-select mode, or returns selectedItem's sellPrice
     * otherwise; the sum is 0 when nothing is flagged.
     */
    private int totalPrice() {
        int sum = 0;
        if (this.multiSelect) {
            for (int i = 0; i < this.items.length; i++) {
                if (this.selectedFlags[i]) {
                    sum += this.items[i].sellPrice;
                }
            }
        } else {
            sum = this.selectedItem.sellPrice;
        }
        return sum;
    }

    private void sendListRequest(int offset) {
        // The mode 1 list request carries the filter session and the page through writePage.
        Request request = new Request("guil");
        writePage(request, offset);
        GameClient.setSessionInfo(request);
    }

    /**
     * The mode 5 request sets pageOffset itself and sends only pl and c, without the filter
     * session.
     */
    private void sendPage(int offset) {
        this.pageOffset = offset;
        Request request = new Request("gcit");
        request.putInt("pl", offset);
        request.putInt("c", this.pageSize);
        GameClient.setSessionInfo(request);
    }

    private void readItems(DataReader input) {
        // Reply layout: total count as an int, then a byte giving the number of cards on this
        // page, then the cards.
        this.itemCount = input.readInt();
        byte count = input.readByte();
        this.items = new ItemCard[count];
        for (int i = 0; i < count; i++) {
            this.items[i] = ItemCard.read(input);
        }
        // Selection flags start cleared for the new page, and selectedCount is reset to match.
        this.selectedFlags = new boolean[count];
        for (int i = 0; i < this.selectedFlags.length; i++) {
            this.selectedFlags[i] = false;
        }
        this.selectedCount = 0;
        // pageStart takes the offset of the request that produced this reply, set earlier by
        // writePage or sendPage.
        this.pageStart = this.pageOffset;
        this.cursor = 0;
    }

    private void writePage(Request request, int offset) {
        // Records the offset for readItems, then writes the filter session, offset and page size
        // into the request.
        this.pageOffset = offset;
        this.session.save(request);
        request.putInt("pl", offset);
        request.putInt("c", this.pageSize);
    }

    private void readLots(DataReader input) {
        // Reply layout: a byte count, then that many lots.
        this.auctionLots = new UpgradeSlot[input.readByte()];
        for (int i = 0; i < this.auctionLots.length; i++) {
            this.auctionLots[i] = UpgradeSlot.fromStream(input);
        }
        // The list's lineHeight is set to the available height minus timeOffset, the space below
        // the item lines in mode 4.
        int width = GameClient.getAvailableHeight() - this.timeOffset;
        ItemBatch cfg = new ItemBatch(this.auctionLots);
        cfg.lineHeight = width;
        cfg.visible = false;
        this.auctionHouse.applyConfig(cfg);
    }

    /**
     * Refuses when any of the unit's modifiers has the same rarity as selectedItem; otherwise
     * sends "uit" with the unit id, item id and current page, and the reply adds the item locally.
     */
    private void tryAddItem() {
        Item target = this.tradeTarget.item;
        for (int i = 0; i < target.getModifierCount(); i++) {
            ItemCard card = target.getModifier(i);
            if (card.rarity == this.selectedItem.rarity) {
                GameClient.showMessage("У юнита уже есть вещь на этой части тела");
                return;
            }
        }
        Request request = new Request("uit");
        request.putInt("un", target.itemId);
        request.putInt("it", this.selectedItem.price);
        writePage(request, this.pageStart);
        GameClient.setSessionInfo(request);
    }
}
