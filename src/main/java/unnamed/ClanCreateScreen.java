/*
 * Shows the clan menu and applies the server's replies to clan actions on the local player. onData
 * builds the first menu. onItemSelected either opens another screen, asks for text, or asks for
 * confirmation. Text input comes back through onSignal and sends a "crcl" or "acdm" query. A
 * confirmed dissolve or leave comes back through onNotify and sends "dcl" or "lcl". When a reply
 * arrives, onText updates the player's clan name, flags and currency, then rebuilds the title and
 * menu. This keeps the menu consistent with whether the player has a clan.
 */
package unnamed;

public final class ClanCreateScreen extends ListScreen {

    private final TextField clanNameButton = new TextField(15, "Название клана");
    private final TextField messageButton = new TextField(400, "Текст");
    /**
     * Holds the name sent with the last "crcl" query, so the "crcl" reply can store it on the
     * player; the reply itself carries no name.
     */
    private String pendingClanName;

    public ClanCreateScreen(ContextBundle context) {
        super(context);
    }

    /**
     * Only kind 1 sets up the screen; any other kind is ignored.
     */
    public final void onData(short kind, ObjectList data) {
        if (kind == 1) {
            commands.setLabels("Выбрать", "Назад", "");
            updateTitle();
            super.setListInfo(new ListHeader());
            buildMenu();
        }
    }

    /**
     * The tag names the query being answered. "sme" and "acdm" only show the success message,
     * because they change no clan state.
     */
    public final void onText(ByteReader reader, String tag) {
        if (tag == "sme" || tag == "acdm") {
            notifier.showMessage("Успешно сделано");
            return;
        } else if (tag == "crcl") {
            // For example, a player with 700 gold and 12 crystals ends with 200 gold and 2
            // crystals. These amounts match the cost shown in the menu and checked before input.
            player.clanName = pendingClanName;
            player.clanFlags |= 0x10;
            player.gold -= 500;
            player.crystals -= 10;
        } else if (tag != "lcl" && tag != "dcl") {
            return;
        } else {
            // Both leaving and dissolving clear the name, so buildMenu switches back to the create
            // and invitations entries; only dissolving also subtracts 16 from the flags.
            player.clanName = "";
            if (tag == "dcl") {
                player.clanFlags -= 16;
            }
        }

        // Reached only for "crcl", "lcl" and "dcl"; every other tag has already returned.
        updateTitle();
        buildMenu();
        notifier.showMessage("Успешно сделано");
    }

    /**
     * Called with the text field whose input was submitted. The field is matched by identity
     * against the two fields that onItemSelected shows.
     */
    public final void onSignal(TextField button) {
        QueryBuilder query;
        if (button == clanNameButton) {
            // The name is sent as entered, with no local check. The field is built with a limit of
            // 15.
            pendingClanName = clanNameButton.getText(0);
            query = new QueryBuilder("crcl");
            query.putEncoded("n", pendingClanName);
            client.send(query);
        } else if (button == messageButton) {
            String message = messageButton.getText(0);
            // An empty broadcast is dropped without a query or a message.
            if (!message.equals("")) {
                query = new QueryBuilder("acdm");
                query.putEncoded("mes", message);
                client.send(query);
            }
        }
    }

    /**
     * The codes are the ones passed to showConfirm in onItemSelected: 1 for dissolving the clan
     * and 2 for leaving it.
     */
    public final void onNotify(short command) {
        if (command == 1) {
            client.send("dcl");
        } else if (command == 2) {
            client.send("lcl");
        }
    }

    /**
     * Dispatches on the entry's label text, so each label here must match the one added in
     * buildMenu exactly; a label with no branch does nothing.
     */
    protected final void onItemSelected(int index, String action) {
        if (action.equals("Чат клана")) {
            ObjectList channelParams = new ObjectList(1);
            channelParams.addInt(4);
            navigator.openScreen((short) 5, (short) 1, channelParams, true);
        } else if (action.equals("Участники клана")) {
            navigator.openScreen((short) 67);
        } else if (action.equals("Состояние клана")) {
            navigator.openScreen((short) 82);
        } else if (action.equals("Клановые земли")) {
            navigator.openScreen((short) 28);
        } else if (action.equals("Клановая комната")) {
            navigator.openScreen((short) 33);
        } else if (action.equals("Клановые вещи")) {
            navigator.openScreen((short) 88);
        } else if (action.equals("Профиль клана")) {
            ObjectList clanData = new ObjectList();
            clanData.add(player.clanName);
            navigator.openScreen((short) 43, (short) 1, clanData, true);
        } else if (action.equals("Рассылка клану")) {
            display.showInput(messageButton);
        } else if (action.equals("Распустить клан")) {
            notifier.showConfirm(action, (short) 1);
        } else if (action.equals("Выйти из клана")) {
            notifier.showConfirm(action, (short) 2);
        } else if (action.equals("Ваши права в клане")) {
            navigator.openScreen((short) 49, (short) -1, null, true);
        } else if (action.equals("История нападений клана")) {
            navigator.openScreen((short) 8, (short) 4, null, true);
        } else if (action.equals("Создать клан")) {
            // Gold is checked before crystals, so a player short of both sees only the gold
            // message.
            if (player.gold < 500) {
                notifier.showMessage("Недостаточно золота");
            } else if (player.crystals < 10) {
                notifier.showMessage("Недостаточно кристаллов");
            } else {
                display.showInput(clanNameButton);
            }
        } else if (action.equals("Приглашения в клан")) {
            // The same entry opens a different screen depending on whether the player currently
            // has a clan.
            if (player.clanName.equals("")) {
                navigator.openScreen((short) 69);
            } else {
                navigator.openScreen((short) 68);
            }
        }
    }

    private void updateTitle() {
        // An empty clan name means no clan, and the generic title is used.
        String title = player.clanName.equals("") ? "Клан" : player.clanName;
        header.setTitle(title, true);
    }

    private void buildMenu() {
        ObjectList items = new ObjectList();
        // With no clan, the menu offers only creating a clan, with its 500 gold and 10 crystal
        // price, and the invitations entry.
        if (player.clanName.equals("")) {
            TextBuilder buffer = new TextBuilder();
            buffer.appendLabeledInt("Создать клан", 500);
            buffer.appendIcon(GameUtils.goldIcon);
            buffer.appendGap();
            buffer.appendInt(10);
            buffer.appendIcon(GameUtils.crystalIcon);
            items.add(new LinkedBlockElement("Создать клан", buffer));
            items.add(new IconTextElement("Приглашения в клан"));
        } else {
            items.add(new IconTextElement("Участники клана"));
            items.add(new IconTextElement("Состояние клана"));
            items.add(new IconTextElement("Чат клана"));
            // These two entries depend on the player id matching the leader id, while the entries
            // below depend on flag 0x10.
            if (player.playerId == player.leaderId) {
                items.add(new IconTextElement("Клановые земли"));
                items.add(new IconTextElement("Клановая комната"));
            }
            items.add(new IconTextElement("Клановые вещи"));
            items.add(new IconTextElement("Профиль клана"));
            boolean isLeader = player.hasFlag(0x10);
            if (isLeader || GameUtils.hasAllFlags(player.rights, 0x10)) { // View attack history
                items.add(new IconTextElement("История нападений клана"));
            }
            if (isLeader || GameUtils.hasAllFlags(player.rights, 0x01)) { // Manage clan invitations
                items.add(new IconTextElement("Приглашения в клан"));
            }
            if (isLeader || GameUtils.hasAllFlags(player.rights, 0x04)) { // Send mail to clan
                items.add(new IconTextElement("Рассылка клану"));
            }
            // A player without flag 0x10 always gets the rights entry and the leave option; a
            // player with it gets dissolve instead.
            if (!isLeader) {
                items.add(new IconTextElement("Ваши права в клане"));
            }
            if (isLeader) {
                items.add(new IconTextElement("Распустить клан"));
            } else {
                items.add(new IconTextElement("Выйти из клана"));
            }
        }
        super.setItemsFrom(items, true);
    }
}
