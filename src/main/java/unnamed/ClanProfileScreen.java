/*
 * Shows one clan's profile, requested with "gcp" for the clan name passed to init, and lets the
 * viewer message the leader, open the leader's profile or edit the description. The "gcp" reply
 * builds the property rows and keeps the leader name and the description editor for later actions.
 * Editing runs from the description row through descriptionField to a "ccpi" request.
 * descriptionText holds the sent text until the reply copies it into the editor.
 */
package unnamed;

public final class ClanProfileScreen extends SelectableMenu {

    private final MessageSender2 messageHandler;
    private String clanName;
    private String leaderName;
    private final TextBlock profileMenu;
    private final TextInputForm descriptionField;
    /**
     * Created by each "gcp" reply; the "ccpi" branch and the description row both read it, so they
     * assume a profile has already arrived.
     */
    private WrappedText descriptionEditor;
    /**
     * Text last sent with "ccpi", applied to the editor only when the server confirms.
     */
    private String descriptionText;

    public ClanProfileScreen(GameContext2 ctx, MessageSender2 messageHandler) {
        super(ctx);
        this.clanName = "";
        this.leaderName = "";
        this.messageHandler = messageHandler;
        this.profileMenu = this.menuFactory.create(new String[] { "Личное сообщ.", "Профиль игрока" });
        this.descriptionField = new TextInputForm(400, "Описание");
    }

    public final void init(short code, ObjectList params) {
        if(code == 1) {
            // Element 0 of params must be the clan name as a String, or the cast fails.
            this.clanName = (String)params.get(0);
            this.titleBar.setTitle(new StringBuffer("Клан ").append(this.clanName).toString(), false);
            super.setScrollSteps(new BaseOptions());
            this.requestClanProfile();
        }
    }

    public final void onResponse(PacketReader reader, final String packetName) {
        // Fields are read in fixed order: rating, leader, member count and limit, description,
        // then the stats that give the founding date. A count of 12 with a limit of 20 is shown as
        // "12/20".
        if (packetName == "gcp") {
            final ObjectList items = new ObjectList();
            items.add(new IntProperty("Рейтинг армий кланов", reader.readShort()));
            this.leaderName = reader.readString();
            items.add(new StringProperty("Глава", this.leaderName));
            final short memberCount = reader.readSmallShort();
            final short maxMembers = reader.readSmallShort();
            items.add(new StringProperty("Участники клана", new StringBuffer().append(memberCount).append("/").append(maxMembers).toString()));
            this.descriptionEditor = new WrappedText("Описание", reader.readString(), false);
            final Stats stats = GameUtils.readStats(reader);
            items.add(new StringProperty("Дата основания", Stats.format(stats, false, false)));
            items.add(new TextFragment("Описание"));
            items.add(this.descriptionEditor);
            super.setItemsFrom(items, true);
        } else if (packetName == "ccpi") {
            // The editor changes only after the server accepts the text, so a rejected edit leaves
            // the old description on screen.
            this.descriptionEditor.setText(this.descriptionText);
        } else if(packetName == "sme") {
            this.dialogs.showMessage("Успешно сделано");
        }

    }

    /**
     * Command 1 fetches the profile again; command 2 leaves the screen.
     */
    public final void handleCommand(short command) {
        if(command == 1) {
            this.requestClanProfile();
        } else if(command == 2) {
            this.navigator.back();
        }
    }

    public final void onNumberEntered(TextInputForm field) {
        if(field == this.descriptionField) {
            // The text is sent exactly as entered; the editor is not changed here.
            this.descriptionText = field.getText(0);
            final RequestBuilder builder = new RequestBuilder("ccpi");
            builder.setEncoded("t", this.descriptionText);
            this.sender.send(builder);
        } else if(super.formFactory.matches(field, (short)3)) {
            this.messageHandler.handleIncomingMessage(field);
        }
    }

    public final void onCommand(TextBlock menu, String name) {
        if(menu == this.profileMenu) {
            if(name.equals("Личное сообщ.")) {
                final TextInputForm form = super.formFactory.create((short)3);
                form.setText(0, this.leaderName);
                super.screen.showOverlay(form);
            } else if(name.equals("Профиль игрока")) {
                final ObjectList objs = new ObjectList(1);
                objs.add(this.leaderName);
                this.navigator.send((short)24, (short)1, objs, true);
            }
        }
    }

    public final SoftKeyTexts getMenu() {
        final SoftKeyTexts menu = super.getMenu();
        menu.leftText = "Обновить";
        return menu;
    }

    /**
     * Rows are recognised by their label. The rating row opens a screen with the leader's name,
     * and the leader menu is never shown when the viewer is the leader.
     */
    protected final void onItemSelected(int index, String action) {
        if(action.equals("Рейтинг армий кланов")) {
            final ObjectList objs = new ObjectList(1);
            objs.add(this.leaderName);
            this.navigator.send((short)9, (short)-2, objs, true);
        } else if(action.equals("Глава")) {
            if (!this.leaderName.equals(super.player.nickname)) {
                this.menuFactory.show(this.profileMenu);
            }
        } else if(action.equals("Описание")) {
            // Editing needs clanName to equal player.clanName and hasFlag(16).
            if (this.clanName.equals(super.player.clanName)) {
                if (super.player.hasFlag(16)) {
                    // The form starts with the description currently shown.
                    this.descriptionField.setText(0, this.descriptionEditor.getText());
                    super.screen.showOverlay(this.descriptionField);
                }
            }
        }
    }

    /**
     * Shared by init and command 1, so both fetch the same clan.
     */
    private void requestClanProfile() {
        final RequestBuilder builder = new RequestBuilder("gcp");
        builder.setEncoded("n", this.clanName);
        this.sender.send(builder);
    }
}
