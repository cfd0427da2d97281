/*
 * Shows the clan's state: the treasury's gold and crystals, then one row per clan attribute with
 * its rank. onData requests the state with "gcls". The reply is parsed into a Region stored in
 * treasury, which rebuildList renders. Picking the treasury row opens an amount input. onSignal
 * checks the amount and sends "dct", and the "dct" reply moves that gold from the player to the
 * treasury locally. Picking an attribute row opens another screen with the treasury and that
 * attribute.
 */
package unnamed;

public final class ClanTreasuryScreen extends ListScreen {

    private final TextField treasuryButton = new TextField(6, "Пополнить золото казны");
    /**
     * Keeps the amount sent in the last "dct" query, because the reply does not carry it and
     * onText needs it to adjust both balances.
     */
    private int goldAmount;
    /**
     * width holds the treasury gold and height holds the treasury crystals, as rebuildList shows
     * them with the gold and crystal icons.
     */
    private Region treasury;

    public ClanTreasuryScreen(ContextBundle context) {
        super(context);
    }

    public final void onData(short kind, ObjectList data) {
        if (kind == 1) {
            header.setTitle("Состояние клана", true);
            commands.setLabels("Выбрать", "Назад", "");
            super.setListInfo(new ListHeader());
            client.send("gcls");
        }
    }

    public final void onStart() {
        rebuildList();
    }

    public final void onText(ByteReader reader, String tag) {
        if (tag == "dct") {
            // For example, a player with 300 gold who deposited 200 ends with 100 gold, and the
            // treasury grows by 200.
            player.gold -= goldAmount;
            treasury.width += goldAmount;
            rebuildList();
            notifier.showMessage("Успешно сделано");
        } else if (tag == "gcls") {
            // The reply is read in order: gold and crystals as ints, then a level byte, then a
            // count byte and that many attribute records.
            Region status = new Region();
            status.width = reader.readInt();
            status.height = reader.readInt();
            status.level = reader.readByte();
            byte count = reader.readByte();
            status.entries = new Attribute[count];
            for (int i = 0; i < count; i++) {
                status.entries[i] = Attribute.read(reader);
            }
            treasury = status;
            rebuildList();
        }
    }

    public final void onSignal(TextField button) {
        if (button == treasuryButton) {
            goldAmount = treasuryButton.getNumber(0);
            // Zero and negative amounts are rejected before the player's balance is checked.
            if (goldAmount <= 0) {
                notifier.showMessage("Недопустимое значение");
            } else {
                if (player.gold < goldAmount) {
                    notifier.showMessage("Недостаточно золота");
                } else {
                    QueryBuilder query = new QueryBuilder("dct");
                    query.put("gc", goldAmount);
                    client.send(query);
                }
            }
        }
    }

    protected final void onItemSelected(int index, String action) {
        if (action.equals("Казна")) {
            display.showInput(treasuryButton);
        } else {
            // The list rows are keyed by attribute name, so the selected label is matched back to
            // its attribute by name; if no name matches, nothing opens.
            Attribute item = null;
            for (int i = 0; i < treasury.entries.length; i++) {
                Attribute buffIt = treasury.entries[i];
                if (buffIt.getName().equals(action)) {
                    item = buffIt;
                    break;
                }
            }
            if (item != null) {
                ObjectList spendParams = new ObjectList(2);
                spendParams.add(treasury);
                spendParams.add(item);
                navigator.openScreen((short) 83, (short) 1, spendParams, true);
            }
        }
    }

    private void rebuildList() {
        ObjectList items = new ObjectList();
        TextBuilder buffer = new TextBuilder();
        // The first row is always the treasury, keyed by the same label that onItemSelected checks
        // for.
        buffer.appendLabeledInt("Казна", treasury.width);
        buffer.appendIcon(GameUtils.goldIcon);
        buffer.appendGap();
        buffer.appendInt(treasury.height);
        buffer.appendIcon(GameUtils.crystalIcon);
        items.add(new LinkedBlockElement("Казна", buffer));
        for (int i = 0; i < treasury.entries.length; i++) {
            Attribute attr = treasury.entries[i];
            buffer = new TextBuilder();
            buffer.appendLabeledInt(attr.getName(), attr.rank);
            buffer.appendIcon(GameUtils.levelIcon);
            items.add(new LinkedBlockElement(attr.getName(), buffer));
        }
        super.setItemsFrom(items, true);
    }
}
