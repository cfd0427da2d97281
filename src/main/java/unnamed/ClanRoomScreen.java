/*
 * Drives the clan room menu. init(1) sets the title, shows the menu from the current counters and
 * sends "gclri". The reply to "gclri" fills kills and maxKills and redraws the menu. init(-1)
 * turns a list of UnitBinding into a ClanUnit[] and passes it on as the single entry of a list,
 * which is the form UnitSelectScreen.init reads with data.get(0). Menu picks send "shcr" directly,
 * send "recr" after a confirmation dialog, or send "siclk" from the quantity field.
 */
package unnamed;

public final class ClanRoomScreen extends SelectableMenu {

    /**
     * Shown with maxKills as "kills/maxKills" in the "Вещи" row. Both stay 0 until the "gclri"
     * reply arrives.
     */
    private int kills = 0;
    private int maxKills = 0;

    /**
     * Holds the value sent with "siclk" until the reply comes. The reply carries no count, so
     * onResponse copies this into kills.
     */
    private int chosenCount;

    private final TextInputForm quantityField =
            new TextInputForm(2, "Количество");

    public ClanRoomScreen(GameContext2 context) {

        super(context);
    }

    @Override
    public final void init(short type, ObjectList data) {

        if (type == 1) {

            titleBar.setTitle("Клановая комната", true);
            super.setScrollSteps(new BaseOptions());
            buildMenu();
            sender.send("gclri");
        } else if (type == -1) {
            ClanUnit[] units = new ClanUnit[data.size()];

            for (int i = 0; i < data.size(); i++) {
                UnitBinding value = (UnitBinding)data.get(i);
                // Each unit starts with a count of 1, so the next screen begins with a non-zero
                // total.
                units[i] = new ClanUnit(value.unit, value.site, 1);
            }

            ObjectList list = new ObjectList(1);
            list.add(units);

            navigator.send((short)81, (short)1, list, true);
        }
    }

    @Override
    public final void onResponse(PacketReader reader, String id) {

        if (id == "shcr") {

            ObjectList list = new ObjectList(1);
            // Parses the reply into a game state and forwards it to screen 100 with type 11.
            list.add(GameUtils.readGameState(reader, player, pointReader));
            navigator.send((short)100, (short)11, list, false);
        } else if (id == "recr") {

            dialogs.showMessage("Успешно сделано");
        } else if (id == "gclri") {

            kills = reader.readByte();
            maxKills = reader.readByte();
            buildMenu();
        } else if (id == "siclk") {

            kills = chosenCount;
            buildMenu();
        }
    }

    @Override
    public final void onNumberEntered(TextInputForm field) {

        if (field == quantityField) {
            int quantity =  field.getNumber(0);

            // The accepted range is 0 to maxKills, inclusive. For example, with maxKills 5, the
            // value 7 is rejected and 5 or 0 is sent.
            if (quantity < 0 || quantity > maxKills) {

                dialogs.showMessage("Недопустимое значение");
            } else {

                // Set before the request goes out, so the "siclk" reply finds the value already
                // stored.
                chosenCount = quantity;

                RequestBuilder request = new RequestBuilder("siclk");
                request.setInt("ic", quantity);
                sender.send(request);
            }
        }
    }

    @Override
    public final void onConfirm(short type) {

        if (type == 1) {

            sender.send("recr");
        }
    }

    @Override
    protected final void onItemSelected(int index, String name) {

        if (name.equals("Перейти к комнате")) {

            sender.send("shcr");
        } else if (name.equals("Отправить юнитов")) {

            ObjectList list = new ObjectList(4);
            list.addInt(33);
            list.addInt(-1);
            list.add(null);
            list.add(new Limits(0, 0, 0, true));

            // Screen 46 gets a four-entry list in this order: 33, -1, null, then the Limits.
            navigator.send((short)46, (short)8, list, true);
        } else if (name.equals("Начать заново")) {

            // Dialog type 1 comes back through onConfirm(1), which sends "recr". Its reply only
            // shows the success message.
            dialogs.show("Начать заново", (short)1);
        } else if (name.equals("Вещи") && player.hasFlag(16)) {

            // Reached only when player.hasFlag(16). Otherwise selecting "Вещи" does nothing.
            screen.showOverlay(quantityField);
        }
    }

    private void buildMenu() {

        ObjectList items = new ObjectList();

        items.add(new TextFragment("Перейти к комнате"));

        StepBuilder builder = new StepBuilder();
        // The price of 10 gold per unit is the same factor that UnitSelectScreen.getTotalCost
        // uses.
        builder.addIntProperty("Отправить юнитов", 10);
        builder.addImage(GameUtils.gold);
        builder.addText("/юнит");
        items.add(new BlockFragment("Отправить юнитов", builder));

        items.add(new TextFragment("Начать заново"));

        String description = new StringBuffer()
                .append(kills).append("/").append(maxKills)
                .append(" убившему Люцифера").toString();
        
        items.add(new StringProperty("Вещи", description));

        // Replaces the whole item list. It runs again after every counter update so the "Вещи"
        // text stays current.
        super.setItemsFrom(items, true);
    }
}
