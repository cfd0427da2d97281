/*
 * Lists the player's own clan members page by page and runs member actions from a rights-dependent
 * menu. sendPage issues "gcl" requests; "gcl" and "expc" replies share one layout and replace the
 * members array. Selecting another member stores it in selectedMember and opens memberMenu. The
 * choices lead to a message field, a profile or rights screen, a resource transfer (resource menu,
 * then amount field, then "trcu"), or confirmations whose onNotify actions send "expc" (exclude)
 * or "trcl" (hand over the clan). Values sent with a request, such as amount and resourceType, are
 * kept in fields so the matching reply can update the local player.
 */
package unnamed;

public final class ClanMemberScreen extends PagedScreen {

    /**
     * Empty at first so onUpdate and onItemSelected see no rows before the first reply; replaced
     * whole by each list reply.
     */
    private MapLabel[] members;
    private final TextField amountField;
    private final ItemList memberMenu;
    private final ItemList resourceMenu;
    /**
     * Set only in onItemSelected and read by every member action and by the "trcl" reply; null
     * until a row is chosen.
     */
    private MapLabel selectedMember;
    /**
     * Saved only after validation so the "trcu" reply deducts exactly the value that was sent.
     */
    private int amount;
    /**
     * 1 for gold and 2 for crystals, per onChat; if the choice matches neither, the previous value
     * stays (0 at start).
     */
    private short resourceType;
    private final ChatMessageSender listener;

    public ClanMemberScreen(ContextBundle context, ChatMessageSender chatV) {
        super(context);
        this.members = new MapLabel[0];
        this.listener = chatV;
        this.amountField = new TextField(5, "Сумма");
        this.resourceMenu = super.menuFactory.create(new String[]{"золото", "Кристаллы"});
        this.memberMenu = super.menuFactory.create();
    }

    @Override
    public final void onData(short code, ObjectList extra) {
        if (code == 1) {
            this.titleBar.setTitle(this.player.clanName, true);
            this.softKeys.setCommands("Меню", "Назад", "");
            ItemListScreen listScreen;
            (listScreen = new ItemListScreen(this.ticker.getItems())).showBack = false;
            super.setPageInfo(listScreen);
            super.resetPage();
        }
    }

    @Override
    public final void onText(ByteReader reader, String tag) {
        // Layout: page count byte, member count byte, then per member the title, two booleans,
        // unsigned short index, byte group, two shorts for tile coordinates and an int formatted
        // as a duration.
        if (tag == "gcl" || tag == "expc") {
            super.pageCount = reader.readUnsignedByte();
            this.members = new MapLabel[reader.readByte()];
            for (int i = 0; i < this.members.length; i++) {
                this.members[i] = new MapLabel();
                this.members[i].title = reader.readString();
                this.members[i].highlighted = reader.readBoolean();
                this.members[i].locked = reader.readBoolean();
                this.members[i].index = reader.readUnsignedShort();
                this.members[i].group = reader.readByte();
                this.members[i].tileX = reader.readShort();
                this.members[i].tileY = reader.readShort();
                this.members[i].footer = GameUtils.formatDuration(reader.readInt(), true, false);
            }
            // onNotify saves currentPage into pageOffset before an exclusion, so the rebuilt list
            // returns to the same page.
            super.currentPage = super.pageOffset;
            super.setItems(this.members, true);
            return;
        }
        if (tag == "trcl") {
            this.player.energy -= 16;
            // The 50-crystal deduction matches the minimum checked in onChat before the handover
            // confirmation is shown.
            this.player.crystals -= 50;
            // The highlighted flag moves to the selected member and is cleared on the first row
            // whose title equals the player's name.
            this.selectedMember.highlighted = true;
            for (int i2 = 0; i2 < this.members.length; i2++) {
                if (this.members[i2].title.equals(this.player.name)) {
                    this.members[i2].highlighted = false;
                    break;
                }
            }
            this.messages.show("Успешно сделано");
            super.navigator.back();
            return;
        }
        if (tag == "trcu") {
            // Deducts the saved amount of the saved resource type, since the reply itself carries
            // no value.
            this.player.adjustResource(-this.amount, this.resourceType);
            this.messages.show("Успешно сделано");
            return;
        }
        if (tag == "sme") {
            this.messages.show("Успешно сделано");
        }
    }

    @Override
    public final void onUpdate(TextRenderer renderer, Layout layout, int elapsed) {
        // The widest title and widest coordinates text across all rows are measured, then passed
        // to every row so the columns line up.
        int maxWidth = 0;
        int maxFooterWidth = 0;
        for (int i = 0; i < this.members.length; i++) {
            int w;
            if ((w = renderer.measureText(this.members[i].title)) > maxWidth) {
                maxWidth = w;
            }
            if ((w = renderer.measureText(this.members[i].getCoordinatesText())) > maxFooterWidth) {
                maxFooterWidth = w;
            }
        }
        for (int i = 0; i < this.members.length; i++) {
            this.members[i].setOffset(maxWidth, maxFooterWidth);
        }
        super.onUpdate(renderer, layout, elapsed);
    }

    @Override
    public final void onSignal(TextField input) {
        if (input == this.amountField) {
            int value;
            // Zero or negative input ends silently, with no message and no request.
            if ((value = this.amountField.getInt(0)) <= 0) {
                return;
            }
            // Checked locally before sending, so a shortfall never reaches the request.
            if (this.player.lacks(value, this.resourceType)) {
                this.messages.show("Недостаточно ресурсов");
                return;
            }
            this.amount = value;
            QueryBuilder builder;
            (builder = new QueryBuilder("trcu")).putEncoded("na", this.selectedMember.title);
            builder.put("res", this.resourceType);
            builder.put("v", value);
            super.sender.send(builder);
            return;
        }
        if (super.fieldFactory.accepts(input, (short) 3)) {
            this.listener.onChatMessage(input);
            return;
        }
        // Any other field goes to the paging superclass.
        super.onSignal(input);
    }

    @Override
    protected final void sendPage(int offset, int count) {
        QueryBuilder builder;
        (builder = new QueryBuilder("gcl")).put("pl", offset);
        builder.put("c", count);
        super.sender.send(builder);
    }

    @Override
    public final void onNotify(short action) {
        // Action 1 follows the "Исключить" confirmation and action 2 the clan-handover
        // confirmation, matching the codes passed to messages.show in onChat.
        if (action == 1) {
            super.pageOffset = super.currentPage;
            QueryBuilder builder;
            (builder = new QueryBuilder("expc")).putEncoded("n", this.selectedMember.title);
            builder.put("pl", super.pageOffset);
            // The current page is sent as "pl" and totalPages as "c".
            builder.put("c", super.totalPages);
            super.sender.send(builder);
            return;
        }
        if (action == 2) {
            QueryBuilder builder;
            (builder = new QueryBuilder("trcl")).putEncoded("n", this.selectedMember.title);
            super.sender.send(builder);
        }
    }

    @Override
    public final void onChat(ItemList menu, String choice) {
        if (menu == this.resourceMenu) {
            if (choice.equals("золото")) {
                this.resourceType = 1;
            } else if (choice.equals("Кристаллы")) {
                this.resourceType = 2;
            }
            super.display.show(this.amountField);
            return;
        }
        if (menu == this.memberMenu) {
            if (choice.equals("Передать ресурсы")) {
                // The resource menu is shown through fillMenu, whose final menuFactory.fill call
                // opens it.
                this.fillMenu(this.resourceMenu);
                return;
            }
            if (choice.equals("Передать клан")) {
                if (this.player.crystals < 50) {
                    this.messages.show("Необходимо: 50 :east");
                    return;
                }
                this.messages.show("Передать управление кланом (главенство кланом) за 50 :east ", (short) 2);
                return;
            }
            if (choice.equals("Исключить")) {
                this.messages.show(choice, (short) 1);
                return;
            }
            if (choice.equals("Написать")) {
                TextField field;
                (field = this.fieldFactory.create((short) 3)).setString(0, this.selectedMember.title);
                // Recipient prefilled with the member's name and the body cleared.
                field.setString(1, "");
                super.display.show(field);
                return;
            }
            if (choice.equals("Изменить права")) {
                ObjectList extra;
                (extra = new ObjectList(1)).add(this.selectedMember);
                // Passes the MapLabel object itself, not just the name.
                super.navigator.open((short) 49, (short) -2, extra, true);
                return;
            }
            if (choice.equals("Профиль игрока")) {
                ObjectList extra;
                (extra = new ObjectList(1)).add((Object) this.selectedMember.title);
                super.navigator.open((short) 24, (short) 1, extra, true);
            }
        } else {
            super.onChat(menu, choice);
        }
    }

    @Override
    protected final void onItemSelected(int index, String text) {
        this.selectedMember = this.members[index];
        // The player's own row opens no menu.
        if (!this.selectedMember.title.equals(this.player.name)) {
            this.fillMenu(this.memberMenu);
        }
    }

    @Override
    protected final void fillMenu(ItemList menu) {
        if (menu == super.buttons) {
            ObjectList items;
            super.addButtons(items = new ObjectList());
            super.buttons.setItems(items);
        } else if (menu == this.memberMenu) {
            ObjectList items;
            (items = new ObjectList()).add((Object) "Написать");
            items.add((Object) "Профиль игрока");
            items.add((Object) "Передать ресурсы");
            // For example, with rights flag 256 but no right 16, "Изменить права" appears for a
            // target that is not highlighted and whose index lacks 256, but not for one whose
            // index contains 256. "Передать клан" needs right 16. "Исключить" needs right 16 or
            // rights flag 2, and a target that is not highlighted.
            boolean isLeader = this.player.hasRight(16);
            boolean isMember = GameUtils.hasAllFlags(this.player.rights, 256);
            boolean isSelf_m = this.selectedMember.highlighted;
            boolean isMember_m = GameUtils.hasAllFlags(this.selectedMember.index, 256);
            if (isLeader || !isSelf_m && !isMember_m && isMember) {
                items.add((Object) "Изменить права");
            }
            if (isLeader) {
                items.add((Object) "Передать клан");
            }
            if ((isLeader || GameUtils.hasAllFlags(this.player.rights, 2)) && !isSelf_m) {
                items.add((Object) "Исключить");
            }
            this.memberMenu.setItems(items);
        }
        // Runs for every menu passed in, including ones not rebuilt above.
        super.menuFactory.fill(menu);
    }
}
