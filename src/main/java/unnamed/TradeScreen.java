/*
 * Shows the player's items page by page and lets them act on one item or on a marked group: put it
 * on a unit, upgrade it, hand it to another player, auction it, sell it, sell its upgrades or
 * break it into materials. Menu picks reach onChat and list taps reach onItemSelected. Most
 * actions first open a confirmation through messages.show with a short code, and each code matches
 * a branch of onNotify, which builds the request. Server replies arrive in onText by tag, and most
 * of them rebuild the list through readState. The handlers share currentItem, targetUnit, the two
 * mode flags and the parallel items/itemSelections arrays.
 */
package unnamed;

public final class TradeScreen extends PagedScreen {
    /**
     * Filter flags that sendRequest writes into every request; the "Фильтр" action also hands this
     * same object to the filter screen.
     */
    private final TechFlags filterState;
    private final TextField startPriceField;
    private final ItemList itemMenu;
    private final ItemList currencyMenu;
    /**
     * The items of the current page, index for index with itemSelections; readState rebuilds both
     * arrays together.
     */
    private IconRenderer[] items;
    private ToggleElement[] itemSelections;
    /**
     * When true, the list shows toggle entries and taps mark items instead of opening the item
     * menu.
     */
    private boolean selectionMode = false;
    /**
     * Set by onData code -1, which also supplies targetUnit; a tap then offers to put the item on
     * that unit, and the buttons menu drops its mode entries.
     */
    private boolean sellMode = false;
    /**
     * Auction start price, set in onSignal only after the value passes the negative check, and
     * read when confirmation code 2 arrives.
     */
    private int startPrice;
    /**
     * Number of toggled entries, changed in step with each toggle and reset to 0 whenever
     * readState loads a page.
     */
    private int selectedCount;
    /**
     * 1 for gold, 2 for crystals, chosen from currencyMenu; stays 0 until a currency is picked.
     */
    private short paymentType;
    private IconRenderer currentItem;
    private UnitEntry targetUnit;

    public TradeScreen(ContextBundle context) {
        super(context);
        // These labels must match, character for character, the strings that onChat compares for
        // currencyMenu.
        this.currencyMenu = MenuFactory.create(new String[] {"За золото", "За кристаллы"});
        this.startPriceField = new TextField(6, "Стартовая цена");
        this.filterState = TechFlags.create();
        this.itemMenu = MenuFactory.createEmpty();
    }

    public final void onData(short code, ObjectList args) {
        // Codes 1 and -1 open the list; -2 only reloads the page; -3 brings back the unit chosen
        // for "Надеть", and -4 brings back a player name for "Передать игроку".
        if (code != (short)1 && code != (short)-1) {
            if (code == (short)-2) {
                super.resetPage();
            } else {
                HeroState hero;
                if (code == (short)-3) {
                    this.targetUnit = (UnitEntry)args.getAt(0);
                    hero = this.targetUnit.unitData;

                    // Items with the same sprite count as using the same body slot, so a match
                    // stops the request and shows a warning.
                    for (int i = 0; i < hero.getItemCount(); ++i) {
                        if (hero.getItem(i).sprite == this.currentItem.sprite) {
                            this.messages.show("У юнита уже есть вещь на этой части тела");
                            return;
                        }
                    }

                    QueryBuilder query;
                    (query = new QueryBuilder("uit")).put("un", hero.attack);
                    query.put("it", this.currentItem.itemId);
                    this.sendRequest(query, this.currentPage);
                } else if (code == (short)-4) {
                    String name = (String)args.getAt(0);
                    QueryBuilder query;
                    (query = new QueryBuilder("tocu")).put("tid", this.currentItem.itemId);
                    query.put("tt", 1);
                    query.putEncoded("n", name);
                    this.sendRequest(query, this.currentPage);
                }
            }
        } else {
            // Only code -1 forces selectionMode off, so code 1 keeps whichever mode was last
            // active.
            this.sellMode = code == -1;
            if (code == -1) {
                this.selectionMode = false;
                this.targetUnit = (UnitEntry)args.getAt(0);
            }

            super.setPageInfo(new ItemListScreen(this.context.getWorld()));
            super.resetPage();
        }

        // Each branch that does not return early ends here, so soft keys and the title always
        // match the current sellMode.
        this.softKeys.setSoftKeys("Меню", "Назад", "");
        String title = this.sellMode ? "Выберите вещь" : "Ваши вещи";
        this.infoField.setInfo(title, !this.sellMode);
    }

    public final void onText(ByteReader reader, String tag) {
        // The item is added to the unit locally before the new list is read, and then code 4
        // offers to jump to that unit.
        if (tag == "uit") {
            this.targetUnit.unitData.addItem(this.currentItem, true);
            this.readState(reader);
            this.messages.show("Перейти к юниту", (short)4);
        } else if (tag != "pota" && tag != "seob" && tag != "tocu" && tag != "diit") {
            if (tag == "guil") {
                this.readState(reader);
            } else if (tag == "gdii") {
                // The reply holds count pairs of unsigned bytes, a material index and an amount,
                // and each pair becomes its own line. For example, pairs (3,5) and (7,1) add "5 x"
                // with monsterNames[3], then "1 x" with monsterNames[7]. Code 5 then asks for
                // confirmation to disassemble.
                byte count = reader.readByte();
                String text = "Разобрать вещь на:";

                for (int i = 0; i < count; ++i) {
                    short material = reader.readUnsignedByte();
                    short amount = reader.readUnsignedByte();
                    text = new StringBuffer().append(text).append(" :nl ").append(amount).append(" x ").append(Texts.monsterNames[material]).toString();
                }

                this.messages.show(text, (short)5);
            } else if (tag == "situ") {
                // The server returns the number of particles refunded. Each stat loses its bonus,
                // and the bonuses are set to 0 so that fillMenu no longer offers "Продать
                // улучшения" for this item. No page is reread here.
                short amount = reader.readShort();
                this.player.particles += amount;
                this.currentItem.durability -= this.currentItem.durabilityBonus;
                this.currentItem.charge -= this.currentItem.chargeBonus;
                this.currentItem.power -= this.currentItem.powerBonus;
                this.currentItem.durabilityBonus = 0;
                this.currentItem.chargeBonus = 0;
                this.currentItem.powerBonus = 0;
                String statusText = GameUtils.pluralForm(amount, "Возвращена", "Возвращены", "Возвращены");
                String itemText = GameUtils.countWithPlural(amount, "частица", "частицы", "частиц");
                this.messages.show(new StringBuffer().append(statusText).append(itemText).toString());
            }

        } else {
            if (tag == "seob") {
                // The gold comes from the items still marked, so it must be added before readState
                // replaces items and clears the selection.
                this.player.gold += this.sumItemValue();
            }

            this.readState(reader);
        }
    }

    public final void onUpdate(TextRenderer renderer, Layout layout, int y) {
        renderer.measureNumber(Palette.lightGray);
        // Draws the particle total as a header line above the list.
        renderer.drawText((new StringBuffer("Частицы вещей: ")).append(this.player.particles).toString(), layout.x, y);
        // The list gets the height left below the header. For example, a height of 200 and a
        // headerHeight of 20 start the list at y+20 with 180 rows of space.
        int listY = y + layout.headerHeight;
        super.drawList(renderer, layout, listY, layout.height - (listY - y));
    }

    public final void onSignal(TextField field) {
        if (field == this.startPriceField) {
            int value;
            // Only a negative value is rejected; 0 passes through to the confirmation.
            if ((value = this.startPriceField.getValue(0)) < 0) {
                this.messages.show("Недопустимое значение");
                return;
            }

            this.startPrice = value;
            String suffix = GameUtils.getResourceSuffix(this.paymentType);
            // Code 2 leads onNotify to send the auction request with this price and paymentType.
            this.messages.show((new StringBuffer("Выставить на аукцион за ")).append(value).append(" ").append(suffix).append(" ").toString(), (short)2);
        } else {
            super.onSignal(field);
        }
    }

    public final void onNotify(short code) {
        HeroState hero;
        int i;
        // Auction: the ids of the chosen items go out with paymentType and startPrice.
        if (code == (short)2) {
            ObjectList list = new ObjectList();
            IconRenderer[] selected = this.getSelectedItems();

            for (i = 0; i < selected.length; ++i) {
                list.addInt(selected[i].itemId);
            }

            this.sendRequest(GameUtils.buildPotaRequest(list, (short)1, this.paymentType, this.startPrice), this.currentPage);
        } else if (code == (short)3) {
            // This is the same slot check as onData code -3, for the path where a tap in sellMode
            // confirmed with code 3.
            hero = this.targetUnit.unitData;

            for (i = 0; i < hero.getItemCount(); ++i) {
                if (hero.getItem(i).sprite == this.currentItem.sprite) {
                    this.messages.show("У юнита уже есть вещь на этой части тела");
                    return;
                }
            }

            QueryBuilder query;
            (query = new QueryBuilder("uit")).put("un", hero.attack);
            query.put("it", this.currentItem.itemId);
            this.sendRequest(query, this.currentPage);
        } else if (code == (short)4) {
            ObjectList list;
            (list = new ObjectList(2)).add(this.targetUnit.image);
            list.addInt(this.targetUnit.unitData.attack);
            this.actions.run((short)2, (short)-3, list, false);
        } else {
            ObjectList list;
            // Sell: in navigation mode getSelectedItems returns only currentItem, so the same code
            // sells one item or a group.
            if (code == (short)1) {
                list = new ObjectList();
                IconRenderer[] selected = this.getSelectedItems();

                for (i = 0; i < selected.length; ++i) {
                    list.addInt(selected[i].itemId);
                }

                this.sendRequest(GameUtils.buildSeobRequest(list, (short)1), this.currentPage);
            } else if (code == (short)5) {
                QueryBuilder query;
                (query = new QueryBuilder("diit")).put("id", this.currentItem.itemId);
                this.sendRequest(query, this.currentPage);
            } else if (code == (short)6) {
                QueryBuilder query;
                (query = new QueryBuilder("situ")).put("id", this.currentItem.itemId);
                // Sent without sendRequest, so no page, count or filter fields are added; the
                // "situ" reply updates only the item's stats.
                this.network.send(query);
            }
        }

    }

    public final void onChat(ItemList menu, String text) {
        String pluralForm;
        if (menu == this.buttons) {
            ObjectList list;
            if (text.equals("Аукцион")) {
                this.actions.run((short)19);
                return;
            }

            if (text.equals("Магазин вещей")) {
                this.actions.run((short)20, (short)1, null, false);
                return;
            }

            if (text.equals("Продать")) {
                // With nothing marked, the press does nothing. Otherwise it shows the total of the
                // marked items' prices for code 1 to confirm.
                if (this.selectedCount > 0) {
                    MenuFactory.reset();
                    int total = this.sumItemValue();
                    pluralForm = GameUtils.countWithPlural(this.selectedCount, "вещь", "вещи", "вещей");
                    String priceText = new StringBuffer("Продать ").append(pluralForm).append(" за ").append(total).append(" :gold").append(" ").toString();
                    this.messages.show(priceText, (short)1);
                }
            } else {
                if (text.equals("Выставить на аукцион")) {
                    if (this.selectedCount > 0) {
                        // The currency menu leads to the price field, then onSignal, and then
                        // confirmation code 2.
                        this.fillMenu(this.currencyMenu);
                    }

                    return;
                }

                if (text.equals("Фильтр")) {
                    (list = new ObjectList(2)).add(new ShortPair((short)14, (short)-2));
                    list.add(this.filterState);
                    this.actions.run((short)29, (short)-1, list, true);
                    return;
                }

                if (text.equals("Выделить все")) {
                    MenuFactory.reset();
                    // All items get marked unless every one is already marked, in which case all
                    // are cleared. With 3 items and 1 marked, the press marks all 3 and sets the
                    // count to 3; pressed again, it clears them and sets the count to 0.
                    boolean allSelected = this.selectedCount != this.items.length;

                    for (int i = 0; i < this.itemSelections.length; ++i) {
                        this.itemSelections[i].toggled = allSelected;
                    }

                    this.selectedCount = allSelected ? this.items.length : 0;
                    return;
                }

                if (text.equals("Режим перехода")) {
                    MenuFactory.reset();
                    this.selectionMode = false;
                    // Swaps the list between plain items and toggle entries without asking the
                    // server again.
                    this.refreshItems();
                    return;
                }

                if (text.equals("Режим выделения")) {
                    MenuFactory.reset();
                    this.selectionMode = true;
                    this.refreshItems();
                    return;
                }

                super.onChat(menu, text);
            }
        } else {
            if (menu == this.currencyMenu) {
                if (text.equals("За золото")) {
                    this.paymentType = 1;
                } else if (text.equals("За кристаллы")) {
                    this.paymentType = 2;
                }

                // Clears the price field and pushes it, so the entered price comes back through
                // onSignal.
                this.startPriceField.setText(0, "");
                this.navigator.push(this.startPriceField);
            } else if (menu == this.itemMenu) {
                if (text.equals("Надеть")) {
                    // The item's level is checked against levelRequirements[4], and the warning
                    // names the level type from levelNames[4].
                    if (this.currentItem.level > this.player.levelRequirements[4]) {
                        pluralForm = Messages.levelNames[4];
                        this.messages.show(new StringBuffer("Необходимо: ").append(pluralForm).append(" ").append(this.currentItem.level).append(" :lvl").toString());
                        return;
                    }

                    ObjectList list;
                    (list = new ObjectList(4)).addInt(14);
                    list.addInt(-3);
                    list.add((Object)null);
                    list.add(new DisplayStyle(1, this.currentItem.style, 0, true));
                    this.actions.run((short)46, (short)8, list, true);
                } else {
                    ObjectList list;
                    // The label ends with a space, exactly as fillMenu adds it.
                    if (text.equals("Улучшить ")) {
                        (list = new ObjectList(2)).add(this.currentItem);
                        list.add((Object)null);
                        this.actions.run((short)86, (short)1, list, true);
                    } else if (text.equals("Передать игроку")) {
                        (list = new ObjectList(3)).add(new ShortPair((short)14, (short)-4));
                        list.add((Object)(new StringBuffer("Передать ")).append(this.currentItem.name).append(" игроку").toString());
                        list.addBoolean(false);
                        this.actions.run((short)38, (short)1, list, true);
                    } else if (text.equals("Выставить на аукцион")) {
                        MenuFactory.show(this.currencyMenu);
                    } else if (text.equals("Продать")) {
                        // Shows only currentItem's price; after confirmation, code 1 sells the
                        // same single item.
                        pluralForm = "Продать вещь за " + this.currentItem.price + " :gold" + " ";
                        this.messages.show(pluralForm, (short)1);
                    } else {
                        if (text.equals("Разобрать на материалы")) {
                            QueryBuilder query;
                            (query = new QueryBuilder("gdii")).put("id", this.currentItem.itemId);
                            this.network.send(query);
                            return;
                        }

                        if (text.equals("Продать улучшения")) {
                            this.messages.show("Продать все улучшения вещи", (short)6);
                        }
                    }
                }
            }

        }
    }

    protected final void onItemSelected(int index, String text) {
        if (this.selectionMode) {
            // The delta is read before toggle() flips the flag, so selectedCount moves in the same
            // direction as the flag.
            int delta = this.itemSelections[index].toggled ? -1 : 1;
            this.selectedCount += delta;
            this.itemSelections[index].toggle();
        } else {
            this.currentItem = this.items[index];
            if (this.sellMode) {
                String itemName = this.currentItem.name;
                String unitName = this.targetUnit.unitData.getDisplayName();
                // Code 3 sends the equip request after the slot check in onNotify.
                this.messages.show((new StringBuffer("Надеть ")).append(itemName).append(" на ").append(unitName).toString(), (short)3);
            } else {
                this.fillMenu(this.itemMenu);
            }

        }
    }

    protected final void fillMenu(ItemList menu) {
        if (menu == this.buttons) {
            ObjectList list = new ObjectList();
            super.addButtons(list);
            list.add((Object)"Фильтр");
            // In sellMode only the base buttons and "Фильтр" appear.
            if (!this.sellMode) {
                if (this.selectionMode) {
                    list.add((Object)"Режим перехода");
                    list.add((Object)"Выделить все");
                    list.add((Object)"Выставить на аукцион");
                    list.add((Object)"Продать");
                } else {
                    list.add((Object)"Аукцион");
                    list.add((Object)"Магазин вещей");
                    list.add((Object)"Режим выделения");
                }
            }

            this.buttons.setItems(list);
        } else if (menu == this.itemMenu) {
            ObjectList list = new ObjectList();
            // "Надеть" appears only when the player's level equals maxLevel.
            if (this.player.level == this.player.maxLevel) {
                list.add((Object)"Надеть");
            }

            list.add((Object)"Улучшить ");
            list.add((Object)"Выставить на аукцион");
            // "Продать улучшения" appears only if the item has at least one nonzero bonus.
            if (this.currentItem.durabilityBonus > 0 || this.currentItem.chargeBonus > 0 || this.currentItem.powerBonus > 0) {
                list.add((Object)"Продать улучшения");
            }

            list.add((Object)"Продать");
            list.add((Object)"Передать игроку");
            // Only items of category 6 can be broken into materials.
            if (this.currentItem.category == 6) {
                list.add((Object)"Разобрать на материалы");
            }

            this.itemMenu.setItems(list);
        }

        MenuFactory.show(menu);
    }

    protected final void sendPage(int page, int unused) {
        // Each page load is a "guil" request, and its reply goes through readState.
        this.sendRequest(new QueryBuilder("guil"), page);
    }

    /**
     * Adds up the prices of the chosen items. This is 0 in selection mode with nothing marked; in
     * navigation mode it is currentItem's price.
     */
    private int sumItemValue() {
        IconRenderer[] selected = this.getSelectedItems();
        int total = 0;

        for (int i = 0; i < selected.length; ++i) {
            IconRenderer item = selected[i];
            total += item.price;
        }

        return total;
    }

    /**
     * The reply starts with particles as a short, pageCount as a short and the item count as a
     * byte, then one record per item.
     */
    private void readState(ByteReader reader) {
        this.player.particles = reader.readShort();
        this.pageCount = reader.readShort();
        byte count = reader.readByte();
        this.items = new IconRenderer[count];
        this.itemSelections = new ToggleElement[count];

        for (int i = 0; i < count; ++i) {
            this.items[i] = GameUtils.readUnitData(reader);
            this.itemSelections[i] = new ToggleElement(GameUtils.confirmIcon, this.items[i]);
        }

        // Old marks do not carry over to the new page, and currentPage takes the offset that
        // sendRequest last recorded.
        this.selectedCount = 0;
        this.currentPage = this.pageOffset;
        this.refreshItems();
    }

    private void refreshItems() {
        // Hands the list the array that matches the mode; both arrays hold the same items in the
        // same order.
        super.setItems(this.selectionMode ? this.itemSelections : this.items, true);
    }

    private IconRenderer[] getSelectedItems() {
        ObjectList list = new ObjectList();
        if (this.selectionMode) {
            // Marked items are gathered in list order; the parallel index picks the item behind
            // each toggle.
            for (int i = 0; i < this.itemSelections.length; ++i) {
                if (this.itemSelections[i].toggled) {
                    list.add(this.items[i]);
                }
            }
        } else {
            list.add(this.currentItem);
        }

        IconRenderer[] selected = new IconRenderer[list.size()];

        for (int i = 0; i < selected.length; ++i) {
            selected[i] = (IconRenderer)list.getAt(i);
        }

        return selected;
    }

    private void sendRequest(QueryBuilder query, int offset) {
        // The offset is recorded first, so readState can set currentPage from it when the reply
        // arrives.
        this.pageOffset = offset;
        this.filterState.write(query);
        // Every request carries the filter flags, the page offset as "pl" and the total page count
        // as "c".
        query.put("pl", offset);
        query.put("c", this.totalPages);
        this.network.send(query);
    }
}
