/*
 * Lists the ClanUnit[] passed in as data.get(0). Picking a row opens a quantity overlay prefilled
 * with that unit's count, and a positive entry replaces the count in the shared array. Command 1
 * shows the total cost, which is recomputed from the current counts. Confirming checks gold and
 * sends "sucr" with index-aligned unit ids and counts. The reply deducts the cost and forwards the
 * parsed game state.
 */
package unnamed;

public final class UnitSelectScreen extends SelectableMenu {
        
    private ClanUnit[] units;
    private ClanUnit selectedUnit;

    private final TextInputForm quantityField =
            new TextInputForm(2, "Количество");

    public UnitSelectScreen(GameContext2 context) {
        
        super(context);
    }

    @Override
    public final void init(short type, ObjectList data) {

        if (type == 1) {

            // The menu rows are this same array, so counts edited here show up in later cost
            // totals and requests.
            units = (ClanUnit[])data.get(0);

            titleBar.setTitle("Юниты", true);
            super.setScrollSteps(new BaseOptions());
            super.setItems(units, true);
        }
    }

    @Override
    public final void onResponse(PacketReader reader, String id) {

        if (id == "sucr") {

            // The cost is recomputed from the counts as they stand when the reply arrives.
            player.gold -= getTotalCost();

            ObjectList list = new ObjectList(1);
            list.add(GameUtils.readGameState(reader, player, pointReader));
            navigator.send((short)100, (short)11, list, false);
        }
    }

    @Override
    public final void handleCommand(short type) {
        
        if (type == 1) {

            dialogs.show("Отправить юнитов за " +
                    getTotalCost() + " :gold" + " ", (short)1);
        } else if (type == 2) {

            navigator.back();
        }
    }

    @Override
    public final void onNumberEntered(TextInputForm field) {

        if (field == quantityField) {
            int quantity =  field.getNumber(0);

            // Zero is rejected, so every unit keeps a count of at least 1.
            if (quantity <= 0) {

                dialogs.showMessage("Недопустимое значение");
            } else {

                selectedUnit.count = quantity;
            }
        }
    }

    @Override
    public final void onConfirm(short type) {

        if (type == 1) {
            if (player.gold < getTotalCost()) {

                dialogs.showMessage("Недостаточно золота");
            } else {

                // Parallel arrays: entry i of "un" and "cs" both describe units[i]. Each id is
                // taken from board.strength.
                int[] ids = new int[units.length];
                int[] count = new int[units.length];

                for (int i = 0; i < units.length; i++) {
                    ids[i] = units[i].board.strength;
                    count[i] = units[i].count;
                }

                RequestBuilder request = new RequestBuilder("sucr");
                request.setInts("un", ids);
                request.setInts("cs", count);
                sender.send(request);
            }
        }
    }

    @Override
    protected final void onItemSelected(int index, String name) {
        
        // The row index maps directly into units because the rows were built from that array.
        selectedUnit = units[index];
        quantityField.setNumber(0, selectedUnit.count);
        screen.showOverlay(quantityField);
    }

    private int getTotalCost() {
        int total = 0;

        for (int i = 0; i < units.length; i++) {
            total += units[i].count;
        }

        // Ten gold per unit. For example, counts of 1, 3, and 2 give 6 units, which costs 60.
        return 10 * total;
    }
}
