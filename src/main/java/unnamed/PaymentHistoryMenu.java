/*
 * Paged list of payment records fetched with "gph"; each row is parsed into a PriceRow, and
 * selecting one sends it on as message 64. Type -1 data carries a record id that is sent as
 * "depa", and that reply has the same layout as a page and replaces the list. Soft keys, title and
 * page view are set on every onData call, while only type 1 resets the page.
 */
package unnamed;

public final class PaymentHistoryMenu extends PagedScreen {
    private PriceRow[] historyEntries;

    public PaymentHistoryMenu(ContextBundle bundle) {
        super(bundle);
    }

    public final void onData(short type, ObjectList data) {
        this.header.setSoftKeys("Меню", "Назад", "");
        this.titleBar.setTitle("История платежей", false);
        ItemListScreen pageView = new ItemListScreen(this.settings.getContext());
        pageView.visible = false;
        super.setPageInfo(pageView);
        if (type == 1) {
            super.resetPage();
        } else if (type == -1) {
            // The record id is the first int in the data.
            int id = data.getIntAt(0);
            QueryBuilder query = new QueryBuilder("depa");
            query.put("id", id);
            // Sending the current offset makes the "depa" reply redraw the page being viewed.
            query.put("pl", this.pageOffset);
            query.put("c", this.totalPages);
            this.requests.send(query);
        }

    }

    public final void onText(ByteReader reader, String command) {
        if (command == "gph" || command == "depa") {
            // Reply layout: page count, entry count, then each record's fields in this fixed
            // order.
            this.pageCount = reader.readShort();
            byte count = reader.readByte();
            this.historyEntries = new PriceRow[count];

            for (int i = 0; i < count; ++i) {
                PriceRow entry = new PriceRow();
                entry.id = reader.readInt();
                entry.priceSource = reader.readByte();
                entry.date = reader.readString();
                entry.method = reader.readString();
                entry.account = reader.readString();
                entry.amount = reader.readShort();
                entry.coins = reader.readShort();
                entry.sender = reader.readString();
                entry.comment = reader.readString();
                entry.answer = reader.readString();
                // The rest of each record is read by packProximityLayer, which must consume
                // exactly that record's bytes so the next entry starts in place.
                entry.details = GameUtils.packProximityLayer(reader);
                this.historyEntries[i] = entry;
            }

            // Shows the page that was requested rather than any page number from the reply.
            this.currentPage = this.pageOffset;
            super.setItems(this.historyEntries, true);
        }

    }

    protected final void onItemSelected(int index, String label) {
        ObjectList data = new ObjectList(1);
        data.add(this.historyEntries[index]);
        this.channel.send((short) 64, (short) 1, data, true);
    }

    protected final void fillMenu(ItemList menu) {
        if (menu == this.buttons) {
            ObjectList items = new ObjectList();
            super.addButtons(items);
            this.buttons.setItems(items);
        }

        this.menuFactory.fillMenu(menu);
    }

    protected final void sendPage(int offset, int count) {
        QueryBuilder query = new QueryBuilder("gph");
        query.put("pl", offset);
        query.put("c", count);
        this.requests.send(query);
    }
}
