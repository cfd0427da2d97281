/*
 * Forge screen that lists upgrade groups fetched from the server. onData with code 1 sets up the
 * title and keys, then sends the "gsu" request. The reply arrives in onText, which parses it into
 * TierRow objects, each holding UpgradeRow entries, and shows them as list items. Selecting a row
 * opens screen 78 with that TierRow. rows stays an empty array until the reply has been parsed.
 */
package unnamed;

public final class ResourceListScreen extends ListScreen {

    private TierRow[] rows;

    public ResourceListScreen(ContextBundle ctx) {
        super(ctx);
        this.rows = new TierRow[0];
    }

    public final void onData(short code, ObjectList args) {
        if (code == 1) {
            titleBar.setTitle("Кузница", true);
            softKeys.setSoftKeys("Выбрать", "Назад", "");
            super.setListInfo(new ListHeader());
            requestSender.send("gsu");
        }
    }

    public final void onText(ByteReader reader, String text) {
        if (text == "gsu") {
            // The reads must follow the reply layout exactly: a row count byte, then for each row
            // an unsigned type byte and an upgrade count byte, then for each upgrade a level byte,
            // a price int, and unsigned cost and bonus bytes.
            rows = new TierRow[reader.readByte()];
            for (int i = 0; i < rows.length; i++) {
                short type = reader.readUnsignedByte();
                byte count = reader.readByte();
                UpgradeRow[] upgrades = new UpgradeRow[count];
                for (int j = 0; j < upgrades.length; j++) {
                    // The current value of ctx.channel[5] is copied into every upgrade as it is
                    // parsed.
                    short channelLevel = ctx.channel[5];
                    UpgradeRow upgrade = new UpgradeRow();
                    upgrade.level = reader.readByte();
                    upgrade.nextLevel = reader.readInt();
                    upgrade.cost = reader.readUnsignedByte();
                    upgrade.bonus = reader.readUnsignedByte();
                    // kind is the upgrade's index within its row; UpgradeDetailScreen sends it
                    // back as "sty".
                    upgrade.kind = j;
                    upgrade.channelLevel = channelLevel;
                    upgrades[j] = upgrade;
                }
                rows[i] = new TierRow(type, upgrades);
            }
            super.setItems(rows, true);
        }
    }

    protected final void onItemSelected(int index, String label) {
        ObjectList args = new ObjectList(1);
        args.add(rows[index]);
        navigator.open((short) 78, (short) 1, args, true);
    }
}
