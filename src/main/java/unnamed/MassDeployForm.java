/*
 * A menu screen that gathers a card level, target coordinates and a set of units, shows the mana
 * cost and sends a "luml" deploy request. Picking the units row opens a separate picker screen,
 * whose chosen bindings come back through init with mode -1. Each edit goes through refresh to
 * rebuild the rows. Command 1 checks mana and a non-empty selection before a confirm dialog.
 * onConfirm then sends the request, and onResponse applies the result to the player and moves on
 * to screen 100.
 */
package unnamed;

public final class MassDeployForm extends SelectableMenu {
    private int cardLevel = 0;
    private Point coords;
    private final TextInputForm cardLevelField;
    private final TextInputForm coordsField;
    private final ObjectList unitList;

    public MassDeployForm(GameContext2 context) {
        super(context);
        this.coords = Point.ZERO;
        this.cardLevelField = new TextInputForm(1, "Уровень карты");
        this.coordsField = new TextInputForm(new int[]{3, 4}, new String[]{"X", "Y"});
        this.unitList = new ObjectList();
    }

    public final void init(short mode, ObjectList args) {
        titleBar.setTitle("Десант юнитов", true);
        // Mode 1 is the first opening. Mode -1 is the return from the unit picker, and any other
        // mode exits without refreshing.
        if (mode == 1) {
            super.setScrollSteps(new BaseOptions());
        } else {
            if (mode != -1) {
                return;
            }

            // Clearing first makes the new selection replace the old one rather than add to it.
            this.unitList.clear();

            for(int i = 0; i < args.size(); ++i) {
                UnitBinding binding = (UnitBinding)args.get(i);
                this.unitList.add(binding.unit);
            }
        }

        this.refresh();
    }

    public final void onResponse(PacketReader packet, String request) {
        // After a successful deploy the selected unit is re-selected in bank, inventory and stats.
        // The clan data is reset and the cost is charged. The packet is then read as a point,
        // objects, then a region for that point, and this order must match the packet.
        if (request == "luml") {
            player.score = this.cardLevel;
            this.player.bank.select(this.player.selectedUnit);
            this.player.inventory.select(this.player.selectedUnit);
            this.player.stats.select(this.player.selectedUnit);
            this.player.clan.reset();
            // The cost comes from the unit list as it stands now, so three units deduct 21.
            this.player.wood -= this.getManaCost();
            Point position = GameUtils.readPoint(packet);
            this.pointReader.readObjects(packet);
            this.pointReader.readRegion(packet, position);
            ObjectList args;
            (args = new ObjectList(1)).add(position);
            this.navigator.send((short)100, (short)11, args, false);
        }

    }

    public final void handleCommand(short command) {
        if (command == 1) {
            // The mana check runs before the empty check. With two units selected the player needs
            // at least 14 wood.
            if (this.player.wood < this.getManaCost()) {
                this.dialogs.showMessage("Недостаточно маны");
                return;
            }

            if (this.unitList.isEmpty()) {
                this.dialogs.showMessage("Необходимо выбрать хотя бы одного юнита");
                return;
            }

            String question = "Отправить " + this.unitList.size() + " юнитов" + " на" + " " + this.cardLevel + " Уровень карты" + " за" + " " + this.getManaCost() + " :mana" + " ";
            this.dialogs.show(question, (short)1);
        } else if (command == 2) {
            this.navigator.back();
        }

    }

    public final void onNumberEntered(TextInputForm form) {
        int value;
        if (form == this.cardLevelField) {
            // The accepted range is 0 up to player.tick minus one. With tick 10, levels 0 to 9
            // pass, and a rejected value leaves the old level unchanged.
            if ((value = this.cardLevelField.getNumber(0)) >= 0 && value < this.player.tick) {
                this.cardLevel = value;
                this.refresh();
                return;
            }

            this.dialogs.showMessage("Недопустимое значение");
        } else if (form == this.coordsField) {
            value = this.coordsField.getNumber(0);
            int y = this.coordsField.getNumber(1);
            // A negative X or Y is rejected and the previous coordinates stay.
            if (value >= 0 && y >= 0) {
                this.coords = new Point(value, y);
                this.refresh();
            } else {
                this.dialogs.showMessage("Недопустимое значение");
            }
        }

    }

    public final void onConfirm(short command) {
        if (command == 1) {
            RequestBuilder request;
            (request = new RequestBuilder("luml")).setInt("ml", this.cardLevel);
            request.setInt("x", this.coords.x);
            request.setInt("y", this.coords.y);
            // Units are identified to the server by their strength field, in list order.
            int[] ids = new int[this.unitList.size()];

            for(int i = 0; i < this.unitList.size(); ++i) {
                ids[i] = ((CharacterStats)this.unitList.get(i)).strength;
            }

            request.setInts("ids", ids);
            this.sender.send(request);
        }

    }

    protected final void onItemSelected(int index, String label) {
        if (label.equals("Уровень карты")) {
            this.screen.showOverlay(this.cardLevelField);
        } else if (label.equals("Координаты")) {
            this.screen.showOverlay(this.coordsField);
        } else if (label.equals("Юниты")) {
            ObjectList args;
            (args = new ObjectList(4)).addInt(61);
            args.addInt(-1);
            args.add(null);
            args.add(new Limits(5, 0, 0, true));
            this.navigator.send((short)46, (short)8, args, true);
        }

    }

    private int getManaCost() {
        // Seven mana per unit, so an empty list costs 0.
        return this.unitList.size() * 7;
    }

    public final void refresh() {
        ObjectList items;
        (items = new ObjectList()).add(new IntProperty("Уровень карты", this.cardLevel));
        // Written as X and Y each followed by its number, for example X3, Y7.
        items.add(new StringProperty("Координаты", "X" + this.coords.x + ", Y" + this.coords.y));
        StepBuilder units;
        (units = new StepBuilder()).addIntProperty("Юниты", this.unitList.size());
        units.addSpace();
        units.addText("юн.");
        units.addSpace();
        units.addText("-");
        units.addSpace();
        units.addNumber(this.getManaCost());
        units.addImage(GameUtils.mana);
        items.add(new BlockFragment("Юниты", units));
        super.setItemsFrom(items, true);
    }
}
