/*
 * Shows a server-backed, paged list of dialogs on top of PagedScreen. sendPage asks for a page
 * with "gdi", and onText parses the "gdi", "ddi" and "smgd" replies into DialogEntry rows before
 * handing them to setItems. Picking a row stores selectedDialog and fills the per-dialog menu.
 * From that menu, "Перейти" issues a request and "Удалить" raises confirmation alert 1, which
 * onNotify answers with a "ddi" request. The "Написать" button opens prompt 3, and onSignal turns
 * it into an "smgd" request.
 */
package unnamed;

public final class DialogListScreen
extends PagedScreen {
    private final ItemList dialogButtons;
    private DialogEntry[] dialogs = new DialogEntry[0];
    private DialogEntry selectedDialog;

    public DialogListScreen(ScreenContext context) {
        super(context);
        dialogButtons = menuFactory.create(new String[]{"Перейти", "Удалить"});
    }

    public void onData(short type, ObjectList data) {
        if (type != 1) {
            return;
        }
        menuBar.setMenu("Меню", "Назад", "");
        header.setTitle("Диалоги", false);

        ItemListScreen screen = new ItemListScreen(screens.newItems());
        screen.showHeader = false;
        super.setPageInfo(screen);
        super.resetPage();
    }

    public void onText(ByteReader reader, String token) {
        if (token != "gdi" && token != "ddi" && token != "smgd") {
            return;
        }
        // Commits the page that the request was issued for: onSignal and onNotify set pageOffset
        // before sending.
        currentPage = pageOffset;
        pageCount = reader.readShort();
        // Each record is a name string (kept in end), an int duration formatted into start, and a
        // flag (kept in showLabel).
        dialogs = new DialogEntry[reader.readByte()];
        int index = 0;
        while (index < dialogs.length) {
            DialogEntry entry = new DialogEntry();
            entry.end = reader.readString();
            entry.start = GameUtils.formatDuration(reader.readInt(), true, false);
            entry.showLabel = reader.readBoolean();
            dialogs[index] = entry;
            ++index;
        }
        super.setItems(dialogs, true);
    }

    public void onSignal(TextField requester) {
        if (prompts.isSignal(requester, (short)3)) {
            // Recipient and message are read from fields 0 and 1 of the TextField returned by
            // prompts.create((short)3), not from the incoming requester.
            String player = (requester = prompts.create((short)3)).getValue(0);
            String message = requester.getValue(1);
            // Resetting to 0 makes the reply land on the first page, because onText copies
            // pageOffset into currentPage.
            pageOffset = 0;
            QueryBuilder query = new QueryBuilder("smgd");
            query.putEncoded("tar", player);
            query.putEncoded("mes", message);
            query.put("pl", pageOffset);
            query.put("c", totalPages);
            connection.send(query);
            return;
        }
        if (prompts.isSignal(requester, (short)5)) {
            super.onSignal(requester);
        }
    }

    public void onNotify(short index) {
        if (index == 1) {
            String name = selectedDialog.end;
            // Keeps the list on the page being viewed once the delete reply comes back.
            pageOffset = currentPage;
            QueryBuilder query = new QueryBuilder("ddi");
            query.putEncoded("n", name);
            query.put("pl", pageOffset);
            query.put("c", totalPages);
            connection.send(query);
        }
    }

    public void onChat(ItemList source, String label) {
        if (source == buttons) {
            if (label.equals("Перейти к...")) {
                onSignal(signals.create((short)1));
                return;
            }
            if (label.equals("Написать")) {
                TextField prompt = prompts.create((short)3);
                navigator.show(prompt);
                return;
            }
            super.onChat(source, label);
            return;
        }
        if (source == dialogButtons) {
            if (label.equals("Перейти")) {
                String name = selectedDialog.end;
                ObjectList args = new ObjectList(2);
                args.addInt(7);
                args.add(name);
                // Sends request 5/1 with the arguments [7, dialog name].
                requests.send((short)5, (short)1, args, true);
                return;
            }
            if (label.equals("Удалить")) {
                // Alert id 1 is the confirmation that onNotify(1) acts on.
                alerts.show("Удалить диалог", (short)1);
            }
        }
    }

    protected void onItemSelected(int index, String label) {
        // index points into the array from the latest reply, so selectedDialog is always one of
        // the shown entries.
        selectedDialog = dialogs[index];
        fillMenu(dialogButtons);
    }

    protected void fillMenu(ItemList menu) {
        // Only the shared buttons menu is rebuilt; dialogButtons keeps the labels it was given in
        // the constructor, and both menus go through menuFactory.fill.
        if (menu == buttons) {
            ObjectList binds = new ObjectList();
            super.addButtons(binds);
            binds.add("Написать");
            binds.add("Перейти к...");
            buttons.setItems(binds);
        }
        menuFactory.fill(menu);
    }

    protected void sendPage(int page, int total) {
        QueryBuilder query = new QueryBuilder("gdi");
        query.put("pl", page);
        query.put("c", total);
        connection.send(query);
    }
}
