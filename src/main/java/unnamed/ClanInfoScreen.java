/*
 * Displays a clan's details as a selectable list and lets the viewer act on them. onData takes the
 * clan name from the first extra slot, sets the title and soft keys, and sends a "gcp" request,
 * which onCode code 1 can repeat. The "gcp" reply rebuilds the list with the rating, leader,
 * member count, founding date and a wrapped description. Selecting entries opens the ranking
 * screen, a chat/profile menu for the leader, or the description editor. A submitted description
 * is stored, sent as "ccpi", and shown only when the "ccpi" reply arrives.
 */
package unnamed;

public final class ClanInfoScreen extends ListScreen {

    /**
     * Set from onData; sent as "n" in every "gcp" request and compared with the player's clan name
     * to decide whether the description may be edited.
     */
    private String clanName;
    /**
     * Filled by the "gcp" reply and empty until then; used as message recipient, as the single
     * extra for the opened screens, and to hide the chat menu on the player's own entry.
     */
    private String leaderName;
    /**
     * Last text submitted in descriptionField, held so the "ccpi" reply can put it into
     * descriptionBox.
     */
    private String description;
    private final ItemList chatMenu;
    private final TextField descriptionField;
    /**
     * Created anew by each "gcp" reply, so it is null until the first reply has been read.
     */
    private WrappedTextElement descriptionBox;
    private final ChatMessageSender listener;

    public ClanInfoScreen(ContextBundle context, ChatMessageSender chatV) {
        super(context);
        this.clanName = "";
        this.leaderName = "";
        this.listener = chatV;
        // onChat matches these exact strings, so a changed label must be changed there too.
        this.chatMenu = super.menuFactory.create(new String[]{"Личное сообщ.", "Профиль игрока"});
        this.descriptionField = new TextField(400, "Описание");
    }

    @Override
    public final void onData(short code, ObjectList extra) {
        if (code == 1) {
            this.clanName = (String) extra.getAt(0);
            super.titleBar.setTitle("Клан " + this.clanName, false);
            super.softKeys.setCommands("Обновить", "Назад", "");
            super.setListInfo(new ListHeader());
            this.requestInfo();
        }
    }

    @Override
    public final void onText(ByteReader reader, String tag) {
        // Fields are read in a fixed order (short rating, leader, count byte, max byte,
        // description, founding date), which must match the reply layout.
        if (tag == "gcp") {
            ObjectList items;
            (items = new ObjectList()).add(new IntLabelElement("Рейтинг армий кланов", reader.readShort()));
            this.leaderName = reader.readString();
            items.add(new StringLabelElement("Глава", this.leaderName));
            int count = reader.readUnsignedByte();
            int max = reader.readUnsignedByte();
            // Shown as a fraction, for example count 12 and max 20 give "12/20".
            items.add(new StringLabelElement("Участники клана", count + "/" + max));
            this.descriptionBox = new WrappedTextElement("Описание", reader.readString(), false);
            Name createDate;
            items.add(new StringLabelElement("Дата основания", (createDate = GameUtils.readUnitStats(reader)).format(false, false)));
            items.add(new IconTextElement("Описание"));
            items.add(this.descriptionBox);
            super.setItemsFrom(items, true);
            return;
        }
        if (tag == "ccpi") {
            // Shows the locally stored description rather than reading the reply, and relies on
            // descriptionBox from an earlier "gcp" reply.
            this.descriptionBox.setText(this.description);
            return;
        }
        if (tag == "sme") {
            super.messages.show("Успешно сделано");
        }
    }

    @Override
    public final void onCode(short code) {
        if (code == 1) {
            this.requestInfo();
            return;
        }
        if (code == 2) {
            super.navigator.back();
        }
    }

    @Override
    public final void onSignal(TextField input) {
        if (input == this.descriptionField) {
            // Stored before sending so the "ccpi" reply can display exactly what was submitted.
            this.description = input.getString(0);
            QueryBuilder builder;
            (builder = new QueryBuilder("ccpi")).putEncoded("t", this.description);
            super.sender.send(builder);
            return;
        }
        // Message fields of kind 3, such as the one built in onChat, are passed on to the chat
        // listener.
        if (super.fieldFactory.accepts(input, (short) 3)) {
            this.listener.onChatMessage(input);
        }
    }

    @Override
    public final void onChat(ItemList menu, String choice) {
        TextField field;
        if (menu == this.chatMenu) {
            if (choice.equals("Личное сообщ.")) {
                (field = super.fieldFactory.create((short) 3)).setString(0, this.leaderName);
                super.display.show(field);
            } else {
                if (choice.equals("Профиль игрока")) {
                    ObjectList extra;
                    (extra = new ObjectList(1)).add((Object) this.leaderName);
                    super.navigator.open((short) 24, (short) 1, extra, true);
                }
            }
        }
    }

    @Override
    protected final void onItemSelected(int index, String label) {
        if (label.equals("Рейтинг армий кланов")) {
            ObjectList extra;
            (extra = new ObjectList(1)).add((Object) this.leaderName);
            super.navigator.open((short) 9, (short) -2, extra, true);
        } else if (label.equals("Глава")) {
            // No chat menu when the leader is the viewing player.
            if (!this.leaderName.equals(this.player.name)) {
                super.menuFactory.fill(this.chatMenu);
            }
        } else if (label.equals("Описание") && this.clanName.equals(this.player.clanName) && this.player.hasRight(16)) {
            this.descriptionField.setString(0, this.descriptionBox.getPlainText());
            super.display.show(this.descriptionField);
        }
    }

    private void requestInfo() {
        QueryBuilder builder;
        (builder = new QueryBuilder("gcp")).putEncoded("n", this.clanName);
        super.sender.send(builder);
    }
}
