/*
 * Shows the player's clan roster one page at a time and runs member actions through the server.
 * Paging calls onPageChanged, which sends "gcl"; that reply, or the "expc" reply after an
 * exclusion, is parsed in onResponse into the members array and handed to PagedMenu. Selecting a
 * row stores selectedMember and opens a member menu whose entries depend on the player's flags.
 * The resource transfer, exclusion, handover, message and rights actions all read that stored
 * member, so a row must be selected first. pendingAmount and resourceType carry the transfer from
 * the amount form to the "trcp" reply, which deducts it locally.
 */
package unnamed;

public final class ClanMembersScreen extends PagedMenu {

    /**
     * Receives filled message forms (factory code 3), so this screen never builds the private
     * message request itself.
     */
    private final MessageSender2 messageHandler;
    private LabelItem selectedMember;
    private LabelItem[] members;
    /**
     * Amount sent in the last "trcp" request, kept until the reply so the local deduction equals
     * what was requested.
     */
    private int pendingAmount;
    /**
     * Set to 2 only when the crystal entry is picked; any other entry in that menu leaves the
     * previous value, which starts at 0.
     */
    private short resourceType;
    /**
     * Reused for every transfer and recognised by identity in onNumberEntered.
     */
    private final TextInputForm amountField;
    private final TextBlock memberMenu;
    private final TextBlock crystalMenu;

    public ClanMembersScreen(GameContext2 ctx, MessageSender2 messageHandler) {
        super(ctx);
        this.messageHandler = messageHandler;
        this.members = new LabelItem[0];
        this.amountField = new TextInputForm(5, "Сумма");
        this.crystalMenu = this.menuFactory.create(new String[] { "Кристаллы" });
        this.memberMenu = this.menuFactory.create();
    }

    /**
     * Only act 1 does anything: it sets the clan name as title, installs a hidden page indicator
     * sized to the content area and resets the paging offset.
     */
    public final void init(short act, ObjectList objs) {
        if(act == 1) {
            this.titleBar.setTitle(super.player.clanName, true);
            final ScaledOption option = new ScaledOption(this.settings.getContentArea());
            option.visible = false;
            super.setPageInfo(option);
            super.resetOffset();
        }
    }

    public final void onResponse(PacketReader reader, String packetName) {
        // Packet names are compared by reference, so this matches only when the caller passes the
        // same interned string constants.
        if(packetName == "gcl" || packetName == "expc") {
            // The first field is the roster total used for paging; the byte after it is the number
            // of rows on this page, read in the fixed order below.
            super.totalItems = reader.readSmallShort();
            this.members = new LabelItem[reader.readByte()];
            for (int i = 0; i < this.members.length; i++) {
                final LabelItem member = new LabelItem();
                member.header = reader.readString();
                member.highlighted = reader.readBoolean();
                member.bold = reader.readBoolean();
                member.id = reader.readInt();
                member.number = reader.readByte();
                member.pointX = reader.readShort();
                member.pointY = reader.readShort();
                member.footer = GameUtils.formatDuration(reader.readInt32(), true, false);
                this.members[i] = member;
            }
            // The shown page follows the offset saved when the request went out; onConfirm copies
            // currentPage into offset before "expc" so an exclusion refills the same page.
            super.currentPage = super.offset;
            super.setItems(this.members, true);
        } else if(packetName == "trcp") {
            // Passing the negative amount deducts the transferred value of the type chosen
            // earlier.
            super.player.addResource(-this.pendingAmount, this.resourceType);
            this.dialogs.showMessage("Успешно сделано");
        } else if(packetName == "trcl") {
            final PlayerState player = super.player;
            // The handover reply takes 16 off unitMask and charges the 50 coins checked in
            // onCommand before the request was allowed.
            player.unitMask -= 16;
            final PlayerState player2 = super.player;
            player2.coins -= 50;
            // The new leader's row becomes highlighted; the loop then clears the highlight from
            // the player's own row, stopping at the first name match.
            this.selectedMember.highlighted = true;
            for (int i = 0; i < this.members.length; i++) {
                final LabelItem member = this.members[i];
                if (this.members[i].header.equals(super.player.nickname)) {
                    member.highlighted = false;
                    break;
                }
            }
            this.dialogs.showMessage("Успешно сделано");
            this.navigator.back();
        } else if(packetName == "sme") {
            this.dialogs.showMessage("Успешно сделано");
        }
    }

    /**
     * Two passes: the first finds the widest header and widest coordinate text, the second gives
     * every row those widths so columns line up. With headers 40 and 55 pixels wide, both rows get
     * 55.
     */
    public final void paint(GraphicsContext g, Bounds clip, int scroll) {
        int maxHeader = 0;
        int maxCoords = 0;
        for (int i = 0; i < this.members.length; i++) {
            final int headerWidth = g.textWidth(this.members[i].header);
            if (headerWidth > maxHeader) {
                maxHeader = headerWidth;
            }
            final int coordWidth = g.textWidth(this.members[i].coordinateText());
            if (coordWidth > maxCoords) {
                maxCoords = coordWidth;
            }
        }
        for (int i = 0; i < this.members.length; i++) {
            this.members[i].setOffset(maxHeader, maxCoords);
        }
        super.paint(g, clip, scroll);
    }

    public final void onNumberEntered(TextInputForm input) {
        if(input == this.amountField) {
            final int amount = this.amountField.getNumber(0);
            // Zero or negative input is dropped without a message; the resource check runs before
            // anything is sent.
            if(amount <= 0) {
                return;
            }
            if(super.player.lacksResource(amount, this.resourceType)) {
                this.dialogs.showMessage("Недостаточно ресурсов");
                return;
            }
            // pendingAmount is only stored once the request is certain to be sent, so a rejected
            // amount never changes it.
            this.pendingAmount = amount;
            final RequestBuilder builder = new RequestBuilder("trcp");
            builder.setEncoded("n", this.selectedMember.header);
            builder.setInt("cur", this.resourceType);
            builder.setInt("v", amount);
            this.sender.send(builder);
        } else if(super.formFactory.matches(input, (short)3)) {
            this.messageHandler.handleIncomingMessage(input);
        } else {
            // Any other form falls through to PagedMenu.
            super.onNumberEntered(input);
        }
    }

    // Confirmation callbacks: 1 excludes the member, 2 hands over the clan
    public final void onConfirm(short command) {
        if(command == 1) {
            // Saving the page before sending keeps the roster on the same page once the "expc"
            // reply arrives.
            super.offset = super.currentPage;
            final RequestBuilder builder = new RequestBuilder("expc");
            builder.setEncoded("n", this.selectedMember.header);
            builder.setInt("pl", super.offset);
            builder.setInt("c", super.pageSize);
            this.sender.send(builder);
        } else if(command == 2) {
            final RequestBuilder builder = new RequestBuilder("trcl");
            builder.setEncoded("n", this.selectedMember.header);
            this.sender.send(builder);
        }
    }

    public final void onCommand(TextBlock menu, String name) {
        if(menu == this.memberMenu) {
            if(name.equals("Передать ресурсы")) {
                // Opens the resource type menu; picking an entry there shows the amount form.
                this.onAction(this.crystalMenu);
            } else if(name.equals("Передать клан")) {
                // This is the same 50 that trcl later deducts from coins.
                if(super.player.coins < 50) {
                    this.dialogs.showMessage("Необходимо: 50 :east");
                    return;
                }
                // Code 2 routes the answer to the handover branch of onConfirm.
                this.dialogs.show("Передать управление кланом (главенство кланом) за 50 :east ", (short)2);
            } else if(name.equals("Исключить")) {
                this.dialogs.show(name, (short)1);
            } else if(name.equals("Написать")) {
                final TextInputForm form = super.formFactory.create((short)3);
                // The recipient is prefilled with the selected name and the message body is
                // cleared.
                form.setText(0, this.selectedMember.header);
                form.setText(1, "");
                super.screen.showOverlay(form);
            } else if(name.equals("Изменить права")) {
                final ObjectList objs = new ObjectList(1);
                objs.add(this.selectedMember);
                this.navigator.send((short)49, (short)-2, objs, true);
            } else if(name.equals("Профиль игрока")) {
                final ObjectList objs = new ObjectList(1);
                objs.add(this.selectedMember.header);
                this.navigator.send((short)24, (short)1, objs, true);
            }
        } else if(menu == this.crystalMenu) {
            if(name.equals("Кристаллы")) {
                this.resourceType = 2;
            }
            super.screen.showOverlay(this.amountField);
        } else {
            super.onCommand(menu, name);
        }
    }

    protected final void onItemSelected(int index, String action) {
        // selectedMember is updated even for the player's own row, but that row opens no menu.
        this.selectedMember = this.members[index];
        if(this.selectedMember.header.equals(super.player.nickname)) {
            return;
        }
        this.onAction(this.memberMenu);
    }

    /**
     * Menu lines are rebuilt from the current player and member state every time before the menu
     * is shown.
     */
    protected final void onAction(TextBlock menu) {
        if(menu == super.commands) {
            final ObjectList objs = new ObjectList();
            super.addCommands(objs);
            super.commands.setLines(objs);
        } else if(menu == this.memberMenu) {
            final ObjectList objs = new ObjectList();
            objs.add("Написать");
            objs.add("Профиль игрока");
            objs.add("Передать ресурсы");
            final boolean hasUnit = super.player.hasFlag(16);
            final boolean hasMeta = GameUtils.hasAllFlags(super.player.kills, 256);
            final boolean member = this.selectedMember.highlighted;
            final boolean selectedUnit = GameUtils.hasAllFlags(this.selectedMember.id, 256);
            // With hasFlag(16), rights can always be changed. Otherwise the player needs kills
            // flag 256, and the target must be neither highlighted nor have 256 in its id.
            if(hasUnit || (!member && !selectedUnit && hasMeta)) {
                objs.add("Изменить права");
            }
            if(hasUnit) {
                objs.add("Передать клан");
            }
            // Excluding needs flag 16 or kills bit 2, and is never offered for a highlighted
            // member.
            if((hasUnit || GameUtils.hasAllFlags(super.player.kills, 2)) && !member) {
                objs.add("Исключить");
            }
            this.memberMenu.setLines(objs);
        }
        this.menuFactory.show(menu);
    }

    /**
     * The page number and size go out with "gcl"; the reply is handled in onResponse.
     */
    protected final void onPageChanged(int pageNumber, int itemsPerPage) {
        final RequestBuilder builder = new RequestBuilder("gcl");
        builder.setInt("pl", pageNumber);
        builder.setInt("c", itemsPerPage);
        this.sender.send(builder);
    }
}
