/*
 * Builds the clan menu and handles clan creation, leaving, disbanding, and messaging. Creating a
 * clan checks for 500 gold and 10 crystals, asks for a name, and sends "crcl". The reply stores
 * the name, sets bit 16 in unitMask, and deducts the cost locally. The "lcl" and "dcl" replies
 * clear the name. After any of these three replies, the title and menu are rebuilt from player
 * state. Item visibility depends on player.clanName, player.rank versus player.score, flag 16, and
 * bits of player.kills.
 */
package unnamed;

/**
 * Clan menu. An empty player.clanName (the clan name) means the player has no clan, and that
 * decides which items are shown.
 */
public final class ClanScreen extends SelectableMenu {

    private final TextInputForm clanNameField =
            new TextInputForm(15, "Название клана");
    private final TextInputForm messageField =
            new TextInputForm(400, "Текст");

    /**
     * Holds the name typed into clanNameField between sending "crcl" and its reply. Only the reply
     * copies it into player.clanName.
     */
    private String clanName;

    public ClanScreen(GameContext2 context) {

        super(context);
    }

    @Override
    public final void init(short type, ObjectList data) {

        if (type == 1) {

            updateTitle();
            super.setScrollSteps(new BaseOptions());
            buildMenu();
        }
    }

    @Override
    public final void onResponse(PacketReader reader, String id) {

        if (id == "crcl") {

            player.clanName = clanName;
            player.unitMask |= 16;

            // The local deduction matches the cost checked in onItemSelected and shown in the
            // menu: 500 gold and 10 stone.
            player.gold -= 500;
            player.stone -= 10;
        } else if (id == "lcl" || id == "dcl") {

            player.clanName = "";

            if (id == "dcl") {

                // Only disbanding takes away the 16 that "crcl" added to unitMask.
                player.unitMask -= 16;
            }
        } else if (id == "sme" || id == "acdm") {

            dialogs.showMessage("Успешно сделано");
            return;
        } else {

            // Unknown ids are ignored, so neither a rebuild nor a message happens.
            return;
        }

        updateTitle();
        buildMenu();

        dialogs.showMessage("Успешно сделано");
    }

    @Override
    public final void onNumberEntered(TextInputForm field) {

        if (field == clanNameField) {

            clanName = clanNameField.getText(0);

            RequestBuilder request = new RequestBuilder("crcl");
            request.setEncoded("n", clanName);
            sender.send(request);
        } else if (field == messageField) {
            String text = messageField.getText(0);

            // An empty message text is not sent at all.
            if (!text.equals("")) {

                RequestBuilder request = new RequestBuilder("acdm");
                request.setEncoded("mes", text);
                sender.send(request);
            }
        }
    }

    @Override
    public final void onConfirm(short type) {

        // Type 1 comes from the "Распустить клан" dialog and type 2 from "Выйти из клана". The
        // server reply then clears the clan name in onResponse.
        if (type == 1) {

            sender.send("dcl");
        } else if (type == 2) {

            sender.send("lcl");
        }
    }

    @Override
    protected final void onItemSelected(int index, String name) {

        if (name.equals("Чат клана")) {

            ObjectList list = new ObjectList(1);
            list.addInt(4);
            navigator.send((short)5, (short)1, list, true);
        } else if (name.equals("Участники клана")) {

            navigator.push((short)67);
        } else if (name.equals("Состояние клана")) {

            navigator.push((short)82);
        } else if (name.equals("Клановые земли")) {

            navigator.push((short)28);
        } else if (name.equals("Клановая комната")) {

            navigator.push((short)33);
        } else if (name.equals("Клановые вещи")) {

            navigator.push((short)88);
        } else if (name.equals("Профиль клана")) {

            ObjectList list = new ObjectList();
            list.add(player.clanName);
            navigator.send((short)43,
                    (short)1, list, true);
        } else if (name.equals("Рассылка клану")) {

            screen.showOverlay(messageField);
        } else if (name.equals("Распустить клан")) {

            dialogs.show(name, (short)1);
        } else if (name.equals("Выйти из клана")) {

            dialogs.show(name, (short)2);
        } else if (name.equals("Ваши права в клане")) {

            navigator.send((short)49,
                    (short)-1, null, true);
        } else if (name.equals("История нападений клана")) {

            navigator.send((short)8, (short)4, null, true);
        } else if (name.equals("Создать клан")) {

            // Gold is checked before crystals, so only one message appears. For example, with 400
            // gold and 0 stone, only "Недостаточно золота" is shown.
            if (player.gold < 500) {

                dialogs.showMessage("Недостаточно золота");
            } else if (player.stone < 10) {

                dialogs.showMessage("Недостаточно кристаллов");
            } else {

                screen.showOverlay(clanNameField);
            }
        } else if (name.equals("Приглашения в клан")) {

            // The same item opens screen 69 when the player has no clan and screen 68 when they
            // do.
            if (player.clanName.equals("")) {

                navigator.push((short)69);
            } else {

                navigator.push((short)68);
            }
        }
    }

    private void updateTitle() {
        // Falls back to "Клан" when the player has no clan name.
        String title = player.clanName.equals("") ? "Клан" : player.clanName;
        titleBar.setTitle(title, true);
    }

    private void buildMenu() {

        ObjectList items = new ObjectList();

        if (player.clanName.equals("")) {

            StepBuilder builder = new StepBuilder();
            builder.addIntProperty("Создать клан", 500);
            builder.addImage(GameUtils.gold);
            builder.addSpace();
            builder.addNumber(10);
            builder.addImage(GameUtils.crystal);
            items.add(new BlockFragment("Создать клан", builder));

            items.add(new TextFragment("Приглашения в клан"));
        } else {

            items.add(new TextFragment("Участники клана"));
            items.add(new TextFragment("Состояние клана"));

            items.add(new TextFragment("Чат клана"));

            // The land and room items are shown only when player.rank equals player.score.
            if (player.rank == player.score) {

                items.add(new TextFragment("Клановые земли"));
                items.add(new TextFragment("Клановая комната"));
            }

            items.add(new TextFragment("Клановые вещи"));
            items.add(new TextFragment("Профиль клана"));

            boolean admin;

            // admin is assigned inside the condition and reused below. When hasFlag(16) is true,
            // the flag check is skipped.
            if ((admin = player.hasFlag(16))
                    || GameUtils.hasAllFlags(player.kills, 16)) {

                items.add(new TextFragment("История нападений клана"));
            }

            // Each extra item needs admin or its own bit in player.kills: 16 for attack history, 1
            // for invitations, and 4 for mass messages.
            if (admin || GameUtils.hasAllFlags(player.kills, 1)) {

                items.add(new TextFragment("Приглашения в клан"));
            }

            if (admin || GameUtils.hasAllFlags(player.kills, 4)) {

                items.add(new TextFragment("Рассылка клану"));
            }

            // Non-admins get the rights item and "Выйти из клана". Admins get "Распустить клан"
            // instead, so each member sees exactly one of the two exit options.
            if (!admin) {

                items.add(new TextFragment("Ваши права в клане"));
            }

            if (admin) {

                items.add(new TextFragment("Распустить клан"));
            } else {

                items.add(new TextFragment("Выйти из клана"));
            }
        }

        super.setItemsFrom(items, true);
    }
}
