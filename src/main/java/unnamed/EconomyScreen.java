/*
 * Shows a paged economy-monitoring list whose pages are requested with "gemd" through map rather
 * than connection. onText walks each record field by field and adds a BlankRow for each one, but
 * none of the parsed values are stored. Selecting a row does nothing, and the extra "Фильтр"
 * button is swallowed.
 */
package unnamed;

public final class EconomyScreen
extends PagedScreen {
    private BlankRow[] entries;

    public EconomyScreen(ScreenContext context) {
        super(context);
    }

    public void onData(short type, ObjectList data) {
        if (type != 1) {
            return;
        }
        header.setTitle("Мониторинг экономики", false);
        menuBar.setMenu("Меню", "Назад", "");

        ItemListScreen screen = new ItemListScreen(screens.newItems());
        super.setPageInfo(screen);
        super.resetPage();
    }

    public void onText(ByteReader reader, String requestName) {
        if (requestName != "gemd") {
            return;
        }
        // The page count is read with readInt here, unlike the readShort used by the other list
        // screens.
        pageCount = reader.readInt();
        entries = new BlankRow[reader.readByte()];
        int index = 0;
        while (index < entries.length) {
            BlankRow row = new BlankRow();
            // Every field is consumed even when it is discarded, so the reader stays aligned with
            // the start of the next record.
            reader.readUnsignedByte();

            Name primary = GameUtils.readUnitStats(reader);
            primary.apply(true, false);

            // A second stats block is present only when this flag is true.
            boolean hasSecondary = reader.readBoolean();
            if (hasSecondary) {
                Name secondary = GameUtils.readUnitStats(reader);
                secondary.apply(true, false);
            }
            reader.readByte();
            reader.readInt();
            reader.readInt();
            entries[index] = row;
            ++index;
        }
        super.setItems(entries, true);
        currentPage = pageOffset;
    }

    public void onChat(ItemList source, String label) {
        // Any label except "Фильтр" is passed on to the base class.
        if (source == buttons && !label.equals("Фильтр")) {
            super.onChat(source, label);
        }
    }

    protected void onItemSelected(int index, String label) {
    }

    protected void fillMenu(ItemList menu) {
        if (menu == buttons) {
            ObjectList binds = new ObjectList();
            super.addButtons(binds);
            binds.add("Фильтр");
            buttons.setItems(binds);
        }
        menuFactory.fill(menu);
    }

    protected void sendPage(int page, int total) {
        QueryBuilder query = new QueryBuilder("gemd");
        query.put("pl", page);
        query.put("c", total);
        map.send(query);
    }
}
