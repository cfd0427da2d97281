/*
 * Shows a paged list of pending clan invitations fetched with "gpci" and lets the player join or
 * decline one. Selecting a row stores the invite in selectedInvite and opens an action list. Each
 * action raises a confirmation through the notifier, id 1 to decline and id 2 to join, and
 * onNotify turns the confirmed id into an "rci" or "aci" request. Replies to "gpci" and "rci" both
 * carry a fresh page that replaces the list; an "aci" reply records the clan name in the context
 * and sends signal 17 on the channel.
 */
package unnamed;

public final class ClanInviteMenu extends PagedScreen {
    private ClanEntry[] clanInvites;
    private ClanEntry selectedInvite;
    /**
     * These labels must match the strings compared in onChat exactly, or neither branch fires.
     */
    private final ItemList inviteActions = this.menuFactory.createList(new String[]{"Вступить в клан", "Отклонить"});

    public ClanInviteMenu(ContextBundle bundle) {
        super(bundle);
    }

    public final void onData(short type, ObjectList data) {
        if (type == 1) {
            this.titleBar.setTitle("Приглашения в клан", true);
            this.header.setSoftKeys("Меню", "Назад", "");
            ItemListScreen pageView = new ItemListScreen(this.settings.getContext());
            pageView.visible = false;
            super.setPageInfo(pageView);
            super.resetPage();
        }

    }

    public final void onText(ByteReader reader, String command) {
        // "gpci" and "rci" replies share one layout: page count, an entry count, then two strings
        // per entry; any other command only gets the "aci" check.
        if (command != "gpci" && command != "rci") {
            if (command == "aci") {
                // Relies on selectedInvite having been set by onItemSelected before the join was
                // confirmed.
                this.context.selectedClan = this.selectedInvite.clanName;
                this.channel.send((short) 17);
            }
            return;
        }

        this.pageCount = reader.readUnsignedByte();
        this.clanInvites = new ClanEntry[reader.readByte()];

        for (int i = 0; i < this.clanInvites.length; ++i) {
            // The two strings are read in wire order and passed to ClanEntry in that order.
            this.clanInvites[i] = new ClanEntry(reader.readString(), reader.readString());
        }

        // pageOffset was saved in onNotify before a decline, so the refreshed list reopens on the
        // page the player was viewing.
        this.currentPage = this.pageOffset;
        super.setItems(this.clanInvites, true);
    }

    public final void onNotify(short id) {
        if (id == 1) {
            this.pageOffset = this.currentPage;
            QueryBuilder query = new QueryBuilder("rci");
            query.putEncoded("cln", this.selectedInvite.clanName);
            query.put("pl", this.pageOffset);
            query.put("c", this.totalPages);
            this.requests.send(query);
        } else if (id == 2) {
            QueryBuilder query = new QueryBuilder("aci");
            query.putEncoded("cln", this.selectedInvite.clanName);
            this.requests.send(query);
        }

    }

    public final void onChat(ItemList menu, String choice) {
        if (menu == this.inviteActions) {
            if (choice.equals("Отклонить")) {
                // The id 1 given here comes back to onNotify as the decline branch.
                this.notifier.show(new StringBuffer("Отклонить приглашение в клан ").append(this.selectedInvite.clanName).toString(), (short) 1);
                return;
            }

            if (choice.equals("Вступить в клан")) {
                this.notifier.show(new StringBuffer("Вступить в клан ").append(this.selectedInvite.clanName).toString(), (short) 2);
                return;
            }
        } else {
            super.onChat(menu, choice);
        }

    }

    protected final void onItemSelected(int index, String label) {
        this.selectedInvite = this.clanInvites[index];
        this.fillMenu(this.inviteActions);
    }

    protected final void fillMenu(ItemList menu) {
        // Only the main button menu is rebuilt; inviteActions keeps its fixed items and goes
        // straight to the factory.
        if (menu == this.buttons) {
            ObjectList items = new ObjectList();
            super.addButtons(items);
            this.buttons.setItems(items);
        }

        this.menuFactory.fillMenu(menu);
    }

    protected final void sendPage(int offset, int count) {
        QueryBuilder query = new QueryBuilder("gpci");
        query.put("pl", offset);
        query.put("c", count);
        this.requests.send(query);
    }
}
