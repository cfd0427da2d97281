/*
 * Auction listing with a filter for all lots (mode 3), items only (mode 1) or scrolls only (mode
 * 2). Every page request, "gad" from sendPage and "rad" from onData(-1), goes through
 * writeRequest. In modes 1 and 2, writeRequest lets the mode's source object write its fields
 * before "ft" is added. The filter menu's item and scroll choices open other screens with
 * itemSource or giftSource. onData(-2) and onData(-3) then switch to the matching mode and reset
 * paging. Selecting a lot sends it to message 73.
 */
package unnamed;

public final class MarketScreen extends PagedScreen {
    /**
     * Written into requests in mode 1.
     */
    private final TechFlags itemSource;
    /**
     * Written into requests in mode 2.
     */
    private final ProtectionStats giftSource;
    private final ItemList filterMenu;
    /**
     * Lots of the page last received, indexed by onItemSelected.
     */
    private ChoiceEntry[] lots;
    private short menuMode;
    /**
     * Source passed to setMode; it is null in mode 3 and is written only in modes 1 and 2.
     */
    private Writable modeListener;

    public MarketScreen(ContextBundle context) {
        super(context);
        this.lots = new ChoiceEntry[0];
        this.itemSource = TechFlags.create();
        this.giftSource = ProtectionStats.fromAllFlags();
        this.filterMenu = MenuFactory.createMenu(new String[]{
            "Все лоты",
            "Только вещи",
            "Только свитки",
            "Назад"
        });
    }

    @Override
    public final void onData(final short code, final ObjectList objectList) {
        session.setSoftKeys("Меню", "Назад", "");
        world.setTitle("Аукцион", true);
        if (code == 1) {
            final ItemListScreen pageInfo = new ItemListScreen(timer.getWorld());
            pageInfo.modal = false;
            this.setPageInfo(pageInfo);
            // Opening the screen starts in mode 3 (all lots) with no source.
            this.setMode((short)3, null);
        }
        else if (code == -1) {
            final int intAt = objectList.getIntAt(0);
            final QueryBuilder query = new QueryBuilder("rad");
            // The filter fields are written before id and paging, so a "rad" request carries the
            // same filter as "gad".
            this.pageOffset = this.currentPage;
            this.writeRequest(query);
            query.put("id", intAt);
            query.put("gt", 1);
            query.put("pl", this.pageOffset);
            query.put("c", this.totalPages);
            this.map.send(query);
        }
        else if (code == -2) {
            // Codes -2 and -3 match the values sent by the filter menu's item and scroll choices.
            this.setMode((short)1, this.itemSource);
        }
        else if (code == -3) {
            this.setMode((short)2, this.giftSource);
        }
    }
    
    public final void onText(final ByteReader reader, final String s) {
        if (s == "gad" || s == "rad") {
            // Here the page count is read as a signed short; the other history lists read an
            // unsigned short.
            this.pageCount = reader.readShort();
            this.lots = new ChoiceEntry[reader.readByte()];
            for (int i = 0; i < this.lots.length; ++i) {
                this.lots[i] = KeyMapper.readOption(reader);
            }
            this.currentPage = this.pageOffset;
            this.setItems(this.lots, true);
        }
    }
    
    @Override
    public final void onChat(final ItemList itemList, final String s) {
        if (itemList == this.buttons) {
            if (s.equals("Фильтр")) {
                // Shows the filter menu; its "Назад" entry brings the main buttons back.
                this.fillMenu(this.filterMenu);
            }
            else if (s.equals("История сделок")) {
                this.channel.sendCommand((short)74);
            }
            else if (s.equals("Ваши вещи")) {
                this.channel.sendCommand((short)14);
            }
            else if (s.equals("Ваши свитки")) {
                this.channel.sendCommand((short)22);
            }
            else {
                super.onChat(itemList, s);
            }
        }
        else if (itemList == this.filterMenu) {
            if (s.equals("Все лоты")) {
                this.setMode((short)3, null);
            }
            else if (s.equals("Только вещи")) {
                final ObjectList args = new ObjectList(2);
                // Passes 19 and -2 as a pair together with itemSource.
                args.add(new ShortPair((short)19, (short)(-2)));
                args.add(this.itemSource);
                this.channel.send((short)29, (short)(-1), args, true);
            }
            else if (s.equals("Только свитки")) {
                // This screen takes four values instead: 19, -3, a null and giftSource.
                final ObjectList args = new ObjectList(4);
                args.addInt(19);
                args.addInt(-3);
                args.add((Object)null);
                args.add(this.giftSource);
                this.channel.send((short)37, (short)1, args, true);
            }
            else if (s.equals("Назад")) {
                this.fillMenu(this.buttons);
            }
        }
    }
    
    @Override
    protected final void onItemSelected(final int n, final String s) {
        final ObjectList args = new ObjectList(1);
        // n is an index into lots, the array passed to setItems.
        args.add(this.lots[n]);
        this.channel.send((short)73, (short)1, args, true);
    }
    
    @Override
    protected final void fillMenu(final ItemList itemList) {
        if (itemList == this.buttons) {
            final ObjectList labels = new ObjectList();
            super.addButtons(labels);
            // The parent's buttons come first, then the four labels matched by onChat.
            labels.add((Object)"Фильтр");
            labels.add((Object)"История сделок");
            labels.add((Object)"Ваши вещи");
            labels.add((Object)"Ваши свитки");
            this.buttons.setItems(labels);
        }
        MenuFactory.style(itemList);
    }
    
    @Override
    protected final void sendPage(final int pageOffset, final int n) {
        // Stores the requested page so onText can commit it when the reply arrives.
        this.pageOffset = pageOffset;
        final QueryBuilder query = new QueryBuilder("gad");
        this.writeRequest(query);
        query.put("pl", pageOffset);
        query.put("c", n);
        this.map.send(query);
    }
    
    /**
     * Every filter change resets paging, so the list restarts with the new filter.
     */
    private void setMode(final short menuMode, final Writable modeListener) {
        this.menuMode = menuMode;
        this.modeListener = modeListener;
        super.resetPage();
    }
    
    private void writeRequest(final QueryBuilder queryBuilder) {
        // In modes 1 and 2, modeListener must be non-null, which setMode guarantees for codes -2
        // and -3.
        if (this.menuMode == 1 || this.menuMode == 2) {
            this.modeListener.write(queryBuilder);
        }
        // ft carries the mode number, so mode 3 sends only ft.
        queryBuilder.put("ft", this.menuMode);
    }
}
