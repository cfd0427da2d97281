/*
 * Shows the player's scrolls one page at a time and lets them use a scroll on a unit, sell it, put
 * it up for auction for gold or crystals, or pass it to another player. init picks the mode from
 * its type code. User actions build RequestBuilder requests that go out through sendState, which
 * adds the filter, the page offset and the page size. onResponse then rebuilds the list from the
 * reply through loadSlots. currentSlot is set on each pick, and together with selectMode and the
 * per-entry selected flags it decides which scroll ids a request carries. Confirmation dialogs
 * return through onConfirm under the short code they were shown with, so each dialog code must
 * match a case there.
 */
package unnamed;

public final class AuctionScreen extends PagedMenu {
    private final TextBlock itemCommands;
    private final TextBlock currencyCommands;
    
    private final TextInputForm startPriceForm;
    /**
     * Filter settings edited on the filter screen; sendState writes them into every request, so
     * the chosen filter holds across pages.
     */
    private final MaskStats filter;
    /**
     * Entries of the current page, replaced whole on each reply; it starts empty so loops run
     * before the first load do nothing.
     */
    private LotEntry[] slots = new LotEntry[0];
    
    /**
     * Set when init gets type -1: the list is then opened to choose a scroll for sessionState's
     * unit, and picking an entry asks to use it rather than opening the item menu.
     */
    private boolean viewOnly = false;
    private boolean selectMode = false;
    /**
     * Count of entries marked selected, kept in step by onItemSelected and "Выделить все" and
     * reset to 0 whenever loadSlots rebuilds the list; selling and auctioning need it above 0.
     */
    private int selectedCount;
    /**
     * Scroll of the last picked entry; single-item requests and "usc" and "tocu" take its id.
     */
    private StatBonus currentSlot;
    private UnitBinding sessionState;
    /**
     * 1 for gold or 2 for crystals, set from currencyCommands before the price form opens, and
     * sent as "cur".
     */
    private short currencyType;
    private int startPrice;
    /**
     * Expected sale total; it is added to player.gold when the "seob" reply arrives, so it must be
     * set before the dialog with code 4 is shown.
     */
    private int sellPrice;
    
    public AuctionScreen(GameContext2 gr) {
        super(gr);
        itemCommands = menuFactory.create(new String[] { "Использовать",
                "Выставить на аукцион",
                "Продать",
                "Передать игроку"});
        currencyCommands = menuFactory.create(new String[] { "За золото",
                    "За кристаллы"});
        startPriceForm = new TextInputForm(6, "Стартовая цена");
        filter = MaskStats.createAll();
    }
    
    public final void init(short type, ObjectList params) {
        titleBar.setTitle("Ваши свитки", true);
        // Codes -2, -3 and -4 are the ones this screen hands to the unit picker, the filter screen
        // and the transfer screen, so those screens come back here with them; 1 and -1 open the
        // list, -1 for the unit in params.get(0).
        switch (type) {
            case -1:
            case 1: {
                if (type == -1) {
                    sessionState = (UnitBinding) params.get(0);
                }
                viewOnly = type == -1;
                // setPageInfo also fixes the pageSize that sendState sends, so it has to come
                // before resetOffset, which requests the first page through onPageChanged.
                super.setPageInfo(new ScaledOption(settings.getContentArea()));
                super.resetOffset();
            } break;
            case -2: {
                sessionState = (UnitBinding) params.get(0);
                // Passing false lets confirmChange ask before replacing a scroll the unit already
                // carries.
                confirmChange(false);
            } break;
            case -3: {
                super.resetOffset();
            } break;
            case -4: {
                RequestBuilder request = new RequestBuilder("tocu");
                request.setInt("tid", currentSlot.id);
                request.setInt("tt", 2);
                // The text entered on the transfer screen, sent encoded as "n" beside the scroll
                // id.
                request.setEncoded("n", (String) params.get(0));
                sendState(request, currentPage);
            } break;
        }
    }
    
    /**
     * Replies are matched on the command of the request that caused them; each handled reply ends
     * in loadSlots, so the page data must follow any leading fields.
     */
    public final void onResponse(PacketReader buffer, String command) {
        if (command == "usc") {
            // The "usc" reply starts with the unit's new attack, defense and experience, then an
            // int for the placed scroll, then the page.
            CharacterStats unit = sessionState.unit;
            unit.baseAttack = buffer.readShort();
            unit.baseDefense = buffer.readShort();
            unit.experience = buffer.readInt();
            // Add a replacing scroll.
            unit.weapon = new StatBonus(0, currentSlot.flagMask,
                    currentSlot.count, buffer.readInt32());
            loadSlots(buffer);
            // Code 3 lands in case 3 of onConfirm, which opens the unit.
            dialogs.show("Перейти к юниту", (short) 3);
        } else if (command == "gusl") {
            loadSlots(buffer);
        } else if (command == "pota" || command == "tocu") {
            loadSlots(buffer);
        } else if (command == "seob") {
            // The gold is credited locally from the price computed before the sale, not read from
            // the reply.
            player.gold += sellPrice;
            loadSlots(buffer);
        }
    }

    public final void onNumberEntered(TextInputForm f) {
        if (f == startPriceForm) {
            int price = startPriceForm.getNumber(0);
            // Only negative prices are rejected; zero passes.
            if (price < 0) {
                dialogs.showMessage("Недопустимое значение");
            } else {
                startPrice = price;
                String tier = GameUtils.suffixForTier(currencyType);
                String question = "Выставить на аукцион за " + price + " " + tier + " ";
                // Code 1 leads to case 1 of onConfirm, which sends "pota" with startPrice and
                // currencyType.
                dialogs.show(question, (short) 1);
            }
        } else {
            super.onNumberEntered(f);
        }
    }

    public final void onConfirm(short cid) {
        switch (cid) {
            // Question answers: 1 puts the scrolls up for auction, 4 sells them, 5 confirms replacing
            // the unit's scroll, and 3 opens the unit shown after "usc".
            case 1: {
                RequestBuilder request = new RequestBuilder("pota");
                // selectedIds gives every marked entry in selection mode, otherwise only
                // currentSlot.
                request.setList("ids", selectedIds());
                request.setInt("ot", 2);
                request.setInt("cur", currencyType);
                request.setInt("pr", startPrice);
                sendState(request, currentPage);
            } break;
            // Code 2 comes from picking a scroll in view-only mode; confirmChange may still stop
            // to ask with code 5.
            case 2: {
                confirmChange(false);
            } break;
            case 3: {
                ObjectList params = new ObjectList(2);
                params.add(sessionState.site);
                // The same strength value is what confirmChange sends as "un".
                params.addInt(sessionState.unit.strength);
                navigator.send((short) 100, (short) 11, params, false);
            } break;            
            case 5: {
                confirmChange(true);
            } break;
            case 4: {
                RequestBuilder request = new RequestBuilder("seob");
                request.setList("ids", selectedIds());
                request.setInt("ot", 2);
                sendState(request, currentPage);
            } break;
        }        
    }
        
    public final void onCommand(TextBlock t, String label) {
        // commands is the screen menu filled in onAction; labels not handled here fall through to
        // PagedMenu's paging commands.
        if (t == commands) {
            if (label.equals("Магазин свитков")) {
                navigator.send((short) 23,
                        (short) 1, null, false);
            } else if (label.equals("Аукцион")) {
                navigator.send((short) 19,
                        (short) 1, null, false);
            } else if (label.equals("Фильтр")) {
                ObjectList params = new ObjectList(4);
                params.addInt(22);
                params.addInt(-3);
                params.add(null);
                params.add(filter);
                navigator.send((short) 37,
                        (short) 1, params, true);
            } else if (label.equals("Продать")) {
                // In selection mode the price sums computeHalfCost over the marked entries, so
                // marked scrolls worth 10 and 15 give sellPrice 25; otherwise only currentSlot's
                // value is used.
                if (selectedCount > 0) {
                    menuFactory.clearCurrent();
                    sellPrice = 0;
                    if (selectMode) {
                        for (int i = 0; i < slots.length; i++) {
                            if (slots[i].selected) {
                                StatBonus slot = slots[i].lot;
                                sellPrice += slot.computeHalfCost();
                            }
                        }
                    } else {
                        sellPrice = currentSlot.computeHalfCost();
                    }
                    String question = "Продать " + selectedCount + " свитков"
                            + " за" + " " + sellPrice + " :gold" + " ";
                    dialogs.show(question, (short) 4);
                }
            } else if (label.equals("Выставить на аукцион")) {
                if (selectedCount > 0) {
                    onAction(currencyCommands);
                }
            } else if (label.equals("Выделить все")) {
                menuFactory.clearCurrent();
                // If not every entry is marked, all get marked; if all already are, all are
                // cleared. With 5 entries and 3 marked, syncAll is true and selectedCount becomes
                // 5.
                boolean syncAll = selectedCount != slots.length;
                for (int i = 0; i < slots.length; i++) {
                    slots[i].selected = syncAll;
                }
                selectedCount = syncAll ? slots.length : 0;
            } else if (label.equals("Режим перехода") || label.equals("Режим выделения")) {
                menuFactory.clearCurrent();
                // The flag is copied into each entry so it draws its mark, and loadSlots copies it
                // again on new pages; existing marks are kept.
                selectMode = label.equals("Режим выделения");
                for (int i = 0; i < slots.length; i++) {
                    slots[i].selectMode = selectMode;
                }
            } else {
                super.onCommand(t, label);
            }
        } else if (t == itemCommands) {
            if (label.equals("Использовать")) {
                // Opens the unit picker with return code -2 and default limits, so the chosen unit
                // arrives through init(-2).
                ObjectList params = new ObjectList(4);
                params.addInt(22);
                params.addInt(-2);
                params.add(null);
                params.add(Limits.DEFAULT);
                navigator.send((short) 46,
                        (short) 8, params, true);
            } else if (label.equals("Выставить на аукцион")) {
                onAction(currencyCommands);
            } else if (label.equals("Передать игроку")) {
                ObjectList params = new ObjectList(3);
                // backState makes the transfer screen come back here with type -4 and the entered
                // text.
                ArmyScenario backState = new ArmyScenario((short) 22,
                        (short) -4);
                params.add(backState);
                params.add("Передать Свиток +" + currentSlot.count + " игроку");
                params.addBoolean(false);
                navigator.send((short) 38,
                        (short) 1, params, true);
            } else if (label.equals("Продать")) {
                // Sale of the one scroll opened from the item menu, priced from currentSlot alone.
                sellPrice = currentSlot.computeHalfCost();
                String question = "Продать за " + sellPrice + " :gold" + " ";
                dialogs.show(question, (short) 4);
            }
        } else if (t == currencyCommands) {
            if (label.equals("За золото")) {
                currencyType = 1;
            } else if (label.equals("За кристаллы")) {
                currencyType = 2;
            }
            // The field is cleared before each showing so an earlier price is not offered again.
            startPriceForm.setText(0, "");
            screen.showOverlay(startPriceForm);
        }
    }
    
    protected final void onItemSelected(int index, String name) {
        // currentSlot changes on every pick in every mode, so later single-item actions use the
        // last touched entry.
        currentSlot = slots[index].lot;
        if (!viewOnly) {
            if (selectMode) {
                slots[index].selected = !slots[index].selected;
                // Each flip moves selectedCount by one in the same direction, keeping it equal to
                // the number of marked entries.
                int delta = slots[index].selected ? 1 : -1;
                selectedCount += delta;
            } else {
                onAction(itemCommands);
            }
        } else {
            // Code 2 leads through onConfirm to confirmChange.
            dialogs.show("Использовать свиток на " + GameUtils.unitName(sessionState.unit), (short) 2);
        }
    }
    
    /**
     * For the screen menu the lines are rebuilt on every showing from the paging commands plus
     * those of the current mode; view-only mode gets only paging and "Фильтр". Other blocks show
     * as built in the constructor.
     */
    protected final void onAction(TextBlock t) {
        if (t == commands) {
            ObjectList list = new ObjectList();
            super.addCommands(list);
            list.add("Фильтр");
            if (!viewOnly) {
                if (selectMode) {
                    list.add("Режим перехода");
                    list.add("Выделить все");
                    list.add("Выставить на аукцион");
                    list.add("Продать");
                } else {
                    list.add("Аукцион");
                    list.add("Магазин свитков");
                    list.add("Режим выделения");
                }
            }
            commands.setLines(list);
        }
        menuFactory.show(t);
    }    
    
    protected final void onPageChanged(int totalScroll, int pageSize) {
        // Every page change asks for the list again; the "gusl" reply goes through loadSlots.
        RequestBuilder request = new RequestBuilder("gusl");
        sendState(request, totalScroll);
    }
    
    /**
     * Reads the total item count as a short, then this page's entry count as one byte, then that
     * many scrolls.
     */
    private void loadSlots(PacketReader buffer) {
        totalItems = buffer.readShort();
        byte count = buffer.readByte();
        slots = new LotEntry[count];
        for (int i = 0; i < count; i++) {
            StatBonus item = GameUtils.readReward(buffer);                
            slots[i] = new LotEntry(this, item);                
            slots[i].selectMode = this.selectMode;
        }
        // New entries start unmarked, so the count goes back to 0.
        selectedCount = 0;
        // currentPage takes the offset that sendState recorded, so the range shown only moves once
        // the reply has arrived.
        currentPage = offset;
        super.setItems(slots, true);
    }

    private void confirmChange(boolean execute) {
        CharacterStats unit = sessionState.unit;
        // With execute false and a valid scroll already on the unit, it asks first with code 5;
        // case 5 calls again with true, which skips this check.
        boolean slotTaken = !execute && unit.weapon != null && unit.weapon.isValid();
        if (slotTaken) {
            dialogs.show("Заменить свиток на юните", (short) 5);
            return;
        }
        RequestBuilder request = new RequestBuilder("usc");
        request.setInt("un", sessionState.unit.strength);
        request.setInt("scr", currentSlot.id);
        sendState(request, currentPage);
    }
    
    private ObjectList selectedIds() {
        ObjectList ids = new ObjectList();
        for (int i = 0; i < slots.length; i++) {
            // In navigation mode the match is by object identity with currentSlot, so at most the
            // one entry holding that scroll object is sent.
            if (selectMode ? slots[i].selected : slots[i].lot == currentSlot) {
                ids.addInt(slots[i].lot.id);
            }
        }
        return ids;
    }

    private void sendState(RequestBuilder step, int pageOffset) {
        // The offset is recorded before sending so that loadSlots can copy it into currentPage
        // when the reply comes; the filter adds its own fields ahead of "pl" and "c".
        offset = pageOffset;
        filter.onResponse(step);
        step.setInt("pl", pageOffset);
        step.setInt("c", pageSize);
        sender.send(step);
    }    
}
