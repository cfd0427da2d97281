/*
 * Pages through the player's trade history. sendPage requests a page with "guad", and onData(-1)
 * sends "rad" for the current page with an id and gt 2. onText parses both replies the same way
 * into lotInfos and shows them. Selecting an entry passes that entry to message 75.
 */
package unnamed;

public final class GoodsListScreen extends PagedScreen {
    /**
     * Entries of the page last received. onItemSelected indexes into this array, so it must match
     * the items shown.
     */
    private TimerEntry[] lotInfos;

    public GoodsListScreen(ContextBundle context) {
        super(context);
        this.lotInfos = new TimerEntry[0];
    }
    
    @Override
    public final void onData(final short n, final ObjectList objectList) {
        // The soft keys and title are reset for every code, not just 1.
        session.setSoftKeys("Меню", "Назад", "");
        world.setTitle("История сделок", false);
        if (n == 1) {
            final ItemListScreen pageInfo = new ItemListScreen(timer.getWorld());
            pageInfo.modal = false;
            this.setPageInfo(pageInfo);
            super.resetPage();
        }
        else if (n == -1) {
            final int intAt = objectList.getIntAt(0);
            final QueryBuilder query = new QueryBuilder("rad");
            // Recording the current page here lets onText restore it when the "rad" reply arrives.
            this.pageOffset = this.currentPage;
            query.put("id", intAt);
            // gt is 2 here, while MarketScreen sends 1 for the same "rad" request.
            query.put("gt", 2);
            query.put("pl", this.pageOffset);
            query.put("c", this.totalPages);
            this.map.send(query);
        }
    }
    
    public final void onText(final ByteReader reader, final String s) {
        if (s == "guad" || s == "rad") {
            // Reply layout: an unsigned short page count, a byte entry count, then that many
            // status records.
            this.pageCount = reader.readUnsignedShort();
            this.lotInfos = new TimerEntry[reader.readByte()];
            for (int i = 0; i < this.lotInfos.length; ++i) {
                this.lotInfos[i] = KeyMapper.readStatus(reader);
            }
            // The page is committed only after its entries are read.
            this.currentPage = this.pageOffset;
            this.setItems(this.lotInfos, true);
        }
    }
    
    @Override
    protected final void onItemSelected(final int n, final String s) {
        final ObjectList args = new ObjectList(1);
        args.add(this.lotInfos[n]);
        this.channel.send((short)75, (short)1, args, true);
    }
    
    @Override
    protected final void fillMenu(final ItemList itemList) {
        if (itemList == this.buttons) {
            final ObjectList labels = new ObjectList();
            super.addButtons(labels);
            this.buttons.setItems(labels);
        }
        MenuFactory.style(itemList);
    }
    
    @Override
    protected final void sendPage(final int pageOffset, final int n) {
        final QueryBuilder query = new QueryBuilder("guad");
        query.put("pl", pageOffset);
        query.put("c", n);
        this.map.send(query);
    }
}
