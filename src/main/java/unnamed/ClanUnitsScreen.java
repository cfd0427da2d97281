/*
 * Lets the player set a count for each unit handed in through onData and send them all for a gold
 * cost. Each row's scale holds its count, edited through countField after a row is selected.
 * totalCost is used in three places: the confirmation prompt, the gold check on confirmation and
 * the deduction on reply. Confirmed action 1 sends ids and counts as "sucr"; the reply reads a
 * point and opens screen 2 with it.
 */
package unnamed;

public final class ClanUnitsScreen extends ListScreen {

    /**
     * Set only by onData; every other method assumes it is present.
     */
    private CoordinateReadout[] units4;
    private final TextField countField;
    private CoordinateReadout selectedUnit;

    public ClanUnitsScreen(ContextBundle context) {
        super(context);
        this.countField = new TextField(2, "Количество");
    }

    @Override
    public final void onData(short code, ObjectList extra) {
        if (code == 1) {
            this.units4 = (CoordinateReadout[]) extra.getAt(0);
            this.softKeys.setCommands("Далее", "Назад", "");
            this.titleBar.setTitle("Юниты", true);
            super.setListInfo(new ListHeader());
            super.setItems(this.units4, true);
        }
    }

    @Override
    public final void onText(ByteReader reader, String tag) {
        if (tag == "sucr") {
            // Cost is recomputed when the reply arrives, so it matches the sent counts only if no
            // count changed in between.
            this.player.gold -= this.totalCost();
            Point position;
            position = GameUtils.readPlayerPoint(reader, this.player, this.serializer);
            ObjectList extra;
            (extra = new ObjectList(1)).add(position);
            super.navigator.open((short) 2, (short) -2, extra, false);
        }
    }

    @Override
    public final void onCode(short code) {
        if (code == 1) {
            super.messages.show(new StringBuffer("Отправить юнитов за ").append(this.totalCost()).append(" :gold").append(" ").toString(), (short) 1);
            return;
        }
        if (code == 2) {
            super.navigator.back();
        }
    }

    @Override
    public final void onSignal(TextField input) {
        if (input == this.countField) {
            int count;
            // Zero or negative counts are rejected with a message and the scale stays unchanged.
            if ((count = input.getInt(0)) <= 0) {
                super.messages.show("Недопустимое значение");
                return;
            }
            this.selectedUnit.scale = count;
        }
    }

    @Override
    public final void onNotify(short action) {
        if (action == 1) {
            // Gold is checked again at confirmation, since counts may have changed after the
            // prompt was shown.
            if (this.player.gold < this.totalCost()) {
                super.messages.show("Недостаточно золота");
                return;
            }
            int[] unitIds;
            unitIds = new int[this.units4.length];
            int[] counts = new int[this.units4.length];
            // Parallel arrays: the id and the count of each unit share an index.
            for (int i = 0; i < this.units4.length; i++) {
                unitIds[i] = this.units4[i].board.id;
                counts[i] = this.units4[i].scale;
            }
            QueryBuilder builder;
            (builder = new QueryBuilder("sucr")).put("un", unitIds);
            builder.put("cs", counts);
            super.sender.send(builder);
        }
    }

    @Override
    protected final void onItemSelected(int index, String label) {
        this.selectedUnit = this.units4[index];
        this.countField.setInt(0, this.selectedUnit.scale);
        super.display.show(this.countField);
    }

    /**
     * Sums all counts and multiplies by 10, for example counts 3 and 4 give 70 gold; an empty
     * array gives 0.
     */
    private int totalCost() {
        int total = 0;
        for (int i = 0; i < this.units4.length; i++) {
            total += this.units4[i].scale;
        }
        return total * 10;
    }
}
