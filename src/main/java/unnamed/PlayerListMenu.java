/*
 * Paged, searchable list of players fetched with "gap". Paging and the search form (id 1) both go
 * through requestPlayers, which records the offset and sends a name filter that is empty when
 * paging. Selecting any player other than oneself or "Neutral" opens an action list: write a
 * message via form 3, handed to the ChatMessageSender, or open the profile as message 24. onUpdate
 * draws a column caption and the list below the clip's header.
 */
package unnamed;

public final class PlayerListMenu extends PagedScreen {
    private MenuItem[] playerEntries;
    private MenuItem selectedPlayer;
    private final ItemList playerActions;
    private final ChatMessageSender manager;

    public PlayerListMenu(ContextBundle bundle, ChatMessageSender sender) {
        super(bundle);
        // Starting empty lets onUpdate run before the first reply arrives.
        this.playerEntries = new MenuItem[0];
        this.manager = sender;
        this.playerActions = this.menuFactory.createList(new String[]{"Написать", "Профиль игрока"});
    }

    public final void onData(short type, ObjectList data) {
        if (type == 1) {
            this.header.setSoftKeys("Меню", "Назад", "");
            this.titleBar.setTitle("Список игроков", false);
            ItemListScreen pageView = new ItemListScreen(this.settings.getContext());
            pageView.visible = false;
            super.setPageInfo(pageView);
            super.resetPage();
        }

    }

    public final void onText(ByteReader reader, String command) {
        if (command == "gap") {
            this.pageCount = reader.readUnsignedShort();
            // Unlike the other paged menus, the current page comes from the server instead of
            // pageOffset.
            this.currentPage = reader.readUnsignedShort();
            this.playerEntries = GameUtils.readEntries(reader);
            super.setItems(this.playerEntries, true);
        } else if (command == "sme") {
            this.notifier.show("Успешно сделано");
        }

    }

    public final void onUpdate(TextRenderer renderer, Clip clip, int y) {
        // Align all rows to the widest column value
        int width = GameUtils.maxMappedValue(this.playerEntries, renderer);

        for (int i = 0; i < this.playerEntries.length; ++i) {
            this.playerEntries[i].setWidth(width);
        }

        renderer.setTarget(Palette.lightGray);
        renderer.drawTextCentered("ник, онлайн, посл. вход", clip.width, y);
        // The list starts below the header, e.g. y 10, header 20 and height 200 give a list at 30
        // that is 180 high.
        super.drawList(renderer, clip, y + clip.headerHeight, clip.height - clip.headerHeight);
    }

    public final void onSignal(TextField field) {
        if (this.forms.matches(field, (short) 3)) {
            // Form 3 is the message form opened from the action list in onChat.
            this.manager.onChatMessage(field);
        } else if (this.forms.matches(field, (short) 1)) {
            // A search passes offset -1 together with the typed name.
            this.requestPlayers(-1, field.getText(0));
        } else {
            super.onSignal(field);
        }

    }

    public final void onChat(ItemList menu, String choice) {
        if (menu == this.buttons) {
            if (choice.equals("Перейти к...")) {
                this.showDialog(this.events.get((short) 1));
            } else if (choice.equals("Найти игрока")) {
                this.navigator.push(this.forms.get((short) 1));
            } else {
                super.onChat(menu, choice);
            }
        } else if (menu == this.playerActions) {
            if (choice.equals("Написать")) {
                TextField field = this.forms.get((short) 3);
                field.setLabel(0, this.selectedPlayer.name);
                this.navigator.push(field);
            } else if (choice.equals("Профиль игрока")) {
                ObjectList data = new ObjectList(1);
                data.add((Object) this.selectedPlayer.name);
                this.channel.send((short) 24, (short) 1, data, true);
            }
        }

    }

    protected final void onItemSelected(int index, String label) {
        // The player's own name and the "Neutral" row open no menu; selecting them does nothing.
        if (!this.playerEntries[index].name.equals(this.context.players) && !this.playerEntries[index].name.equals("Neutral")) {
            this.selectedPlayer = this.playerEntries[index];
            this.fillMenu(this.playerActions);
        }

    }

    protected final void fillMenu(ItemList menu) {
        if (menu == this.buttons) {
            ObjectList items = new ObjectList();
            super.addButtons(items);
            // These labels must match the strings checked in onChat.
            items.add((Object) "Найти игрока");
            items.add((Object) "Перейти к...");
            this.buttons.setItems(items);
        }

        this.menuFactory.fillMenu(menu);
    }

    protected final void sendPage(int offset, int count) {
        this.requestPlayers(offset, "");
    }

    private void requestPlayers(int offset, String name) {
        this.pageOffset = offset;
        QueryBuilder query = new QueryBuilder("gap");
        query.put("pl", offset);
        query.put("c", this.totalPages);
        query.putEncoded("n", name);
        this.requests.send(query);
    }
}
