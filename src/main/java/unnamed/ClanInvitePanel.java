/*
 * Shows a paged list of player names for clan invitations, lets the user invite a player by nick,
 * and lets them cancel an invitation or open a player's profile. Page (gci), invite (inpc) and
 * cancel (cci) requests all get a reply in one layout, which onResponse turns into list rows.
 * Requests put the page start in offset and onResponse copies it to currentPage, so a later cancel
 * reloads the page last shown.
 */
package unnamed;

public final class ClanInvitePanel extends PagedMenu {
	private TextLine selectedSlot;
    private TextLine[] slots;
    /**
     * Opened by onItemSelected for a tapped name; its lines are matched by exact text in
     * onCommand, so both places must change together.
     */
    private final TextBlock dialogOptions = menuFactory.create(new String[] {
            "Отменить", "Профиль игрока" });

    public ClanInvitePanel(final GameContext2 host) {
        super(host);
    }

    public void init(final short action, final ObjectList args) {
        // Only action 1 sets up the screen: a hidden ScaledOption gives the page info the content
        // area, and the offset is reset.
        if (action == 1) {
        	titleBar.setTitle("Приглашения в клан", true);
        	final ScaledOption opts = new ScaledOption(settings.getContentArea());
        	opts.visible = false;
            super.setPageInfo(opts);
            super.resetOffset();
        }
    }

    public void onResponse(final PacketReader input, final String cmd) {
        /*
         * ответ
         */
        if (cmd == "gci" || cmd == "cci" || cmd == "inpc") {
            // All three replies share one layout: a short with the total count, a byte with the
            // number of rows on this page, then one string per row; a count byte of 0 gives an
            // empty list.
            totalItems = input.readShort();
            // получаем список приглашений
            slots = new TextLine[input.readByte()];
            for (int i = 0; i < slots.length; i++) {
                slots[i] = new TextLine(input.readString());
            }
            currentPage = offset;
            super.setItems(slots, true);
        }
    }

    public void onNumberEntered(final TextInputForm f) {
        // вводим ник игрока, которого надо пригласить
    	if (formFactory.matches(f, (short) 1)) {
            // A new invite reads the list from its first element, so the first page is shown after
            // the reply.
            offset = 0;
            final RequestBuilder r = new RequestBuilder("inpc");
            r.setEncoded("n", f.getText(0));
            // номер элемента, после которого читать
            r.setInt("pl", offset);
            // сколько макс. читать
            r.setInt("c", pageSize);
            sender.send(r);
        } else {
            super.onNumberEntered(f);
        }
    }

    public void onConfirm(final short action) {
        if (action == 1) {
            // Restores the start of the page last shown, so the cci reply refills that same page.
            offset = currentPage;
            final RequestBuilder r = new RequestBuilder("cci");
            r.setEncoded("n", selectedSlot.text);
            // номер элемента, после которого читать
            r.setInt("pl", offset);
            // сколько макс. читать
            r.setInt("c", pageSize);
            sender.send(r);
        }
    }

    public void onCommand(final TextBlock menu, final String item) {
        if (menu == dialogOptions) {
            if (item.equals("Отменить")) {
                // Asks for confirmation with action code 1, the code onConfirm takes to send cci
                // for selectedSlot.
                dialogs.show(item, (short) 1);
            } else if (item.equals("Профиль игрока")) {
            	
                final ObjectList args = new ObjectList(1);
                args.add(selectedSlot.text);
                navigator.send((short) 24, (short) 1, args, true);
            }
        } else if (menu == commands) {
            if (item.equals("Пригласить")) {
                screen.showOverlay(formFactory.create((short) 1));
            } else {
                super.onCommand(menu, item);
            }
        }
    }

    protected void onItemSelected(final int index, final String title) {
        selectedSlot = slots[index];
        onAction(dialogOptions);
    }

    protected void onAction(final TextBlock menu) {
        if (menu == commands) {
        	final ObjectList it = new ObjectList();
            it.add("Пригласить");
            super.addCommands(it);
            commands.setLines(it);
        }
        menuFactory.show(menu);
    }

    protected void onPageChanged(final int offset, final int count) {
        final RequestBuilder r = new RequestBuilder("gci");
        r.setInt("pl", offset);
        r.setInt("c", count);
        sender.send(r);
    }
}
