/*
 * Lists market deals page by page and walks the user through creating a new deal. The "Создать
 * сделку" action starts a fresh draftDeal. After that, onData is re-entered with negative codes as
 * each picker returns: -2 for the category, -3 or -4 for the item or scroll, and -5 for the
 * payment tier. A price form then leads through onSignal to a commission dialog, and onNotify code
 * 1 sends "crmpd". Server replies reach onText keyed by query name, and "gmpd" and "crmpd" both
 * rebuild dealList through loadDeals, which shares showOwnOnly, pageOffset and the paging fields
 * with sendRequest.
 */
package unnamed;

public final class MarketScreen2
extends PagedScreen {
    private final TextField priceText;
    private final TextField crystalInput;
    /**
     * These labels are matched by exact text in the onData code -2 branch, so changing one means
     * changing that comparison too.
     */
    private final LayoutElement[] categories = {new IconTextElement("Вещь"), new IconTextElement("Свиток"), new IconTextElement("Кристаллы")};
    /**
     * Payment choices for tiers 1 and 2; goToPage sets their level before they are offered, and
     * onData code -5 turns the chosen tier into a resource name and minimum price.
     */
    private final AttackTier[] payOptions;
    private ReplyBlock[] dealList;
    private boolean showOwnOnly;
    private final TechFlags session2;
    private final ProtectionStats resources2;
    private AttackTier selectedPayment;
    /**
     * Created only by the "Создать сделку" menu entry; every later step of onData, onSignal and
     * onNotify writes into it and assumes it already exists.
     */
    private ReplyBlock draftDeal;

    public MarketScreen2(ContextBundle context) {
        super(context);
        this.priceText = new TextField(7, "");
        // Index 0 is the crystal count and index 1 the gold price, read in that order by onSignal.
        this.crystalInput = new TextField(new int[]{4, 7}, new String[]{"Кол-во покупаемых кристаллов", "Цена в золоте"});
        this.session2 = TechFlags.create();
        this.resources2 = ProtectionStats.fromAllFlags();
        this.payOptions = new AttackTier[]{new AttackTier((short)1, "Мин. цена"), new AttackTier((short)2, "Мин. цена")};
    }

    @Override
    public final void onData(short code, ObjectList result) {
        this.menu.setSoftKeys("Меню", "Назад", "");
        this.header.setTitle("Торговая площадь", true);
        if (code == 1) {
            this.showOwnOnly = false;
            super.setPageInfo(new ItemListScreen(this.context.getWorld()));
            super.resetPage();
            return;
        }
        // Code -1 returns from the screen opened for the item category; the "gitt" reply is
        // handled in onText, which offers the item types under code -3.
        if (code == -1) {
            QueryBuilder query = new QueryBuilder("gitt");
            this.session2.write(query);
            query.put("pl", 0);
            query.put("c", 100);
            this.connection.send(query);
        } else if (code == -2) {
            // The chosen label fixes the draft type: 1 item, 2 scroll, 3 crystals; crystals skip
            // the pickers and go straight to the crystal form.
            String category = ((LayoutElement)result.getAt(0)).getLabel();
            if (category.equals("Вещь")) {
                this.draftDeal.type = 1;
                ObjectList args = new ObjectList(2);
                args.add(new ShortPair((short)30, (short)-1));
                args.add(this.session2);
                this.navigator.openScreen((short)29, (short)-2, args, true);
            } else if (category.equals("Свиток")) {
                this.draftDeal.type = 2;
                ObjectList args = new ObjectList(4);
                args.addInt(30);
                // Passing -4 makes the scroll picker's result arrive in the code -4 branch, with
                // resources2 handed over as the object it fills.
                args.addInt(-4);
                args.add((Object)new ObjectList());
                args.add(this.resources2);
                this.navigator.openScreen((short)37, (short)1, args, true);
            } else if (category.equals("Кристаллы")) {
                this.draftDeal.type = 3;
                this.itemsView.showFields(this.crystalInput);
            }
        } else if (code == -3) {
            // The chosen item type's index becomes the level for the payment options.
            this.draftDeal.effect = (IconRenderer)result.getAt(0);
            this.goToPage(this.draftDeal.effect.index);
            return;
        }
        if (code == -4) {
            // Builds the scroll record from the values left in resources2 by the scroll picker,
            // and its computeHalfOutput result serves as the payment level.
            this.draftDeal.cooldown = new TimedBonus(0, this.resources2.absorbValue, this.resources2.mipValue, this.resources2.midValue);
            this.goToPage(this.draftDeal.cooldown.computeHalfOutput());
            return;
        }
        if (code == -5) {
            this.selectedPayment = (AttackTier)result.getAt(0);
            short tier = this.selectedPayment.tier;
            short resourceCode = tier;
            // Tier 1 gives "золото", 2 "Кристаллы", 3 "Монеты Востока", and any other tier an
            // empty label; the tier's power is prefilled as the price.
            String resourceName = tier == 1 ? "золото" : (resourceCode == 2 ? "Кристаллы" : (resourceCode == 3 ? "Монеты Востока" : ""));
            this.priceText.setText(0, resourceName);
            this.priceText.setNumber(0, this.selectedPayment.getPower());
            this.itemsView.showFields(this.priceText);
            return;
        }
        if (code == -6) {
            // Code -6 returns from the deal detail screen with a fresh list reply; pageOffset is
            // set first because loadDeals copies it into currentPage, keeping the user on the same
            // page.
            ByteReader reader = (ByteReader)result.getAt(0);
            this.pageOffset = this.currentPage;
            this.loadDeals(reader);
        }
    }

    @Override
    public final void onText(ByteReader reader, String key) {
        if (key == "gmpd") {
            this.loadDeals(reader);
            return;
        }
        if (key == "crmpd") {
            // A created deal costs its price plus the fivePercentOf commission, taken locally from
            // the price's resource before the list is rebuilt from the reply.
            int commission = GameUtils.fivePercentOf(this.draftDeal.kind, this.draftDeal.code);
            this.device.addResource(- this.draftDeal.kind - commission, this.draftDeal.code);
            this.loadDeals(reader);
            this.messenger.show("Успешно сделано");
            return;
        }
        if (key == "gitt") {
            // leading byte is not used
            byte leadingByte = reader.readByte();
            byte count = reader.readByte();
            // The count byte sizes the array and each entry is read in turn by readUnitData, so
            // the reader must be consumed in exactly this order.
            IconRenderer[] itemTypes = new IconRenderer[count];
            for (int i = 0; i < itemTypes.length; ++i) {
                itemTypes[i] = GameUtils.readUnitData(reader);
            }
            this.showChoices(itemTypes, (short)-3, "Выберите тип вещи");
            return;
        }
    }

    @Override
    public final void onSignal(TextField field) {
        if (field == this.priceText) {
            int price = this.priceText.getNumber(0);
            // The minimum is the same power value that was prefilled, so the prefilled price
            // always passes.
            int minPrice = this.selectedPayment.getPower();
            if (price < minPrice) {
                this.messenger.show(new StringBuffer("Цена должна быть не меньше ").append(minPrice).toString());
                return;
            }
            this.draftDeal.kind = price;
            this.draftDeal.code = this.selectedPayment.tier;
            int commission = GameUtils.fivePercentOf(this.draftDeal.kind, this.draftDeal.code);
            String commissionText = commission + " " + GameUtils.getResourceSuffix(this.draftDeal.code);
            // Dialog code 1 sends the user's confirmation to onNotify code 1, which submits the
            // draft.
            this.messenger.show(new StringBuffer("Комиссия составит ").append(commissionText).append(" . Продолжить").toString(), (short)1);
            return;
        }
        if (field == this.crystalInput) {
            int crystals = this.crystalInput.getNumber(0);
            int price = this.crystalInput.getNumber(1);
            // Zero or negative values are rejected before any draft field is touched.
            if (crystals <= 0 || price <= 0) {
                this.messenger.show("Недопустимое значение");
                return;
            }
            String countText = GameUtils.countWithPlural(crystals, "кристалл", "кристалла", "кристаллов");
            // Each crystal costs at least 300 gold: 5 crystals need 1500 or more, and 1499 shows
            // the minimum instead of the commission.
            int minPrice = crystals * 300;
            if (price >= minPrice) {
                this.draftDeal.value = crystals;
                this.draftDeal.kind = price;
                // Crystal deals are always priced in resource code 1, gold.
                this.draftDeal.code = 1;
                int commission = GameUtils.fivePercentOf(this.draftDeal.kind, this.draftDeal.code);
                String commissionText = commission + " " + GameUtils.getResourceSuffix(this.draftDeal.code);
                this.messenger.show(new StringBuffer("Комиссия составит ").append(commissionText).append(" :nl Создать сделку на ").append(countText).append(" за ").append(price).append(" золота").toString(), (short)1);
            } else {
                this.messenger.show(new StringBuffer("Цена за ").append(countText).append(" не может быть меньше ").append(minPrice).append(" золота").toString());
            }
            return;
        }
        super.onSignal(field);
    }

    @Override
    public final void onNotify(short code) {
        if (code == 1) {
            int commission = GameUtils.fivePercentOf(this.draftDeal.kind, this.draftDeal.code);
            // hasEnough gets the price plus commission in the payment resource; a true result
            // stops the request with a shortage message.
            if (this.device.hasEnough(this.draftDeal.kind + commission, this.draftDeal.code)) {
                this.messenger.show("Недостаточно ресурсов");
                return;
            }
            QueryBuilder query = new QueryBuilder("crmpd");
            query.put("pr", this.draftDeal.kind);
            query.put("prt", this.draftDeal.code);
            query.put("dt", this.draftDeal.type);
            // Only the fields of the draft's type go out: the item icon id, the three scroll
            // values, or the crystal count.
            if (this.draftDeal.type == 1) {
                query.put("it", this.draftDeal.effect.iconId);
            } else if (this.draftDeal.type == 2) {
                query.put("scab", this.draftDeal.cooldown.mask);
                query.put("scmp", this.draftDeal.cooldown.amount);
                query.put("scmd", this.draftDeal.cooldown.seconds);
            } else if (this.draftDeal.type == 3) {
                query.put("crco", this.draftDeal.value);
            }
            // Offset 0 means the reply lists the first page under the current filter.
            this.sendRequest(query, 0);
        }
    }

    @Override
    public final void onChat(ItemList menu, String label) {
        // Only the button menu is handled here; other menus are ignored.
        if (menu == this.buttons) {
            if (label.equals("Создать сделку")) {
                this.draftDeal = new ReplyBlock();
                this.showChoices(this.categories, (short)-2, "Что купить");
            } else if (label.equals("Ваши сделки")) {
                // Paging starts over so the list is fetched again under the new filter.
                this.showOwnOnly = true;
                super.resetPage();
            } else if (label.equals("Все сделки")) {
                this.showOwnOnly = false;
                super.resetPage();
            } else {
                super.onChat(menu, label);
            }
        }
    }

    @Override
    protected final void onItemSelected(int index, String label) {
        // The detail screen gets the deal, return code -6, and the filter and paging in
        // StatusFlags, which it writes into its own queries.
        ObjectList args = new ObjectList(3);
        args.add(this.dealList[index]);
        args.add(new ShortPair((short)30, (short)-6));
        args.add(new StatusFlags(this.showOwnOnly, this.currentPage, this.totalPages));
        this.navigator.openScreen((short)92, (short)1, args, true);
    }

    @Override
    protected final void fillMenu(ItemList menu) {
        if (menu == this.buttons) {
            ObjectList labels = new ObjectList();
            super.addButtons(labels);
            labels.add((Object)"Создать сделку");
            // The toggle entry names the view not currently shown.
            if (this.showOwnOnly) {
                labels.add((Object)"Все сделки");
            } else {
                labels.add((Object)"Ваши сделки");
            }
            this.buttons.setItems(labels);
        }
        this.menuBuilder.fill(menu);
    }

    @Override
    protected final void sendPage(int offset, int limit) {
        QueryBuilder query = new QueryBuilder("gmpd");
        this.sendRequest(query, offset);
    }

    private void loadDeals(ByteReader reader) {
        // Reply layout: a short page count, a byte deal count, then per deal an int id, an
        // own-deal flag, an int price, a byte price resource, a byte type, an int remaining time,
        // then type-specific data.
        this.pageCount = reader.readShort();
        this.dealList = new ReplyBlock[reader.readByte()];
        int i = 0;
        while (i < this.dealList.length) {
            ReplyBlock deal = new ReplyBlock();
            deal.amount = reader.readInt();
            // The detail screen uses this flag to choose between cancel/change-price entries and a
            // single accept entry.
            deal.enabled = reader.readBoolean();
            deal.kind = reader.readInt();
            deal.code = (short)reader.readByte();
            short type = (short)reader.readByte();
            deal.type = type;
            deal.label = GameUtils.formatDuration(reader.readInt(), true, false);
            if (type == 1) {
                deal.effect = GameUtils.readUnitData(reader);
            } else if (type == 2) {
                deal.cooldown = GameUtils.readBonusRecord(reader);
            } else if (type == 3) {
                deal.value = reader.readShort();
            }
            this.dealList[i] = deal;
            ++i;
        }
        // currentPage takes the offset recorded by the request that produced this reply.
        this.currentPage = this.pageOffset;
        super.setItems(this.dealList, true);
    }

    private void goToPage(int level) {
        // Every payment option gets the same level before the tier picker opens under code -5.
        for (int i = 0; i < this.payOptions.length; ++i) {
            AttackTier option = this.payOptions[i];
            option.updateLevel(level);
        }
        this.showChoices(this.payOptions, (short)-5, "Тип оплаты");
    }

    private void showChoices(LayoutElement[] items, short code, String buttonText) {
        // Picker screen 66 receives the items, the return pair, the title and an empty string, in
        // that order.
        ObjectList args = new ObjectList(4);
        args.add((Object)items);
        args.add(new ShortPair((short)30, code));
        args.add((Object)buttonText);
        args.add((Object)"");
        this.navigator.openScreen((short)66, (short)1, args, true);
    }

    private void sendRequest(QueryBuilder query, int offset) {
        // The offset is kept so loadDeals can restore it as currentPage when the reply arrives.
        this.pageOffset = offset;
        query.put("oud", this.showOwnOnly);
        query.put("pl", offset);
        query.put("c", this.totalPages);
        this.connection.send(query);
    }
}
