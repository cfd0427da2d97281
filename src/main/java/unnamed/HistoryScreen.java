/*
 * Lists attack and defence history one page at a time. onData(1) installs page info and resets
 * paging, sendPage requests a page with "gccah", and onText builds one entry per record from the
 * reply. Selecting an entry does nothing.
 */
package unnamed;

public final class HistoryScreen extends PagedScreen {
    public HistoryScreen(ContextBundle context) {
        super(context);
    }
    
    @Override
    public final void onData(final short code, final ObjectList objectList) {
        if (code == 1) {
            session.setSoftKeys("Меню", "Назад", "");
            world.setTitle("История атак и обороны", false);
            final ItemListScreen pageInfo = new ItemListScreen(timer.getWorld());
            pageInfo.modal = false;
            this.setPageInfo(pageInfo);
            super.resetPage();
        }
    }
    
    public final void onText(final ByteReader reader, final String s) {
        if (s =="gccah") {
            // Reply layout: an unsigned short page count, a byte count, then for each record a
            // mode byte, two booleans around a string, and optional unit stats.
            this.pageCount = reader.readUnsignedShort();
            final int count = reader.readByte();
            final ToggleEntry[] array = new ToggleEntry[count];
            for (int i = 0; i < array.length; ++i) {
                final ToggleEntry entry = new ToggleEntry();
                entry.mode = (short)reader.readByte();
                entry.isOn = reader.readBoolean();
                entry.label = reader.readString();
                entry.hasState = reader.readBoolean();
                // Unit stats follow only when hasState is true. Otherwise nothing more is read for
                // that record and a fixed "not finished" hint is used.
                if (!entry.hasState) {
                    entry.hint = "Ещё не закончена";
                }
                else {
                    entry.hint = GameUtils.readUnitStats(reader).format(true, false);
                }
                array[i] = entry;
            }
            this.setItems(array, false);
            // Unlike GoodsListScreen, the items are shown before currentPage is set.
            this.currentPage = this.pageOffset;
        }
    }
    
    @Override
    protected final void onItemSelected(final int n, final String s) {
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
        final QueryBuilder query = new QueryBuilder("gccah");
        query.put("pl", pageOffset);
        query.put("c", n);
        this.map.send(query);
    }
}
