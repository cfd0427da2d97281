/*
 * Shows the upgrade tiers of the TierRow passed in at args[0] and upgrades one of them. Selecting
 * a tier checks that ctx.channel[5] is above the tier's level and that gold covers its nextLevel
 * price, and only then offers a confirmation. Accepting it arrives as onNotify(1), which sends
 * "uus". The reply raises the level, deducts the price and reads the next price and bonus.
 */
package unnamed;

public final class UpgradeDetailScreen extends ListScreen {

    private TierRow group;
    private UpgradeRow currentLevel;

    public UpgradeDetailScreen(ContextBundle ctx) {
        super(ctx);
    }

    public final void onData(short code, ObjectList args) {
        if (code == 1) {
            group = (TierRow) args.getAt(0);
            titleBar.setTitle(group.header, true);
            softKeys.setSoftKeys("Выбрать", "Назад", "");
            super.setListInfo(new ListHeader());
            super.setItems(group.tiers, true);
        }
    }

    protected final void onItemSelected(int index, String label) {
        currentLevel = group.tiers[index];
        // The skill must be strictly higher than the tier level; a level-2 tier needs skill 3,
        // which is the level+1 shown in the message.
        if (ctx.channel[5] <= currentLevel.level) {
            messageBox.show(new StringBuffer("Необходимо: ")
                    .append(Messages.skillNames[5])
                    .append(" ")
                    .append(currentLevel.level + 1)
                    .append("ур.")
                    .toString());
        } else if (ctx.gold < currentLevel.nextLevel) {
            messageBox.show("Недостаточно золота");
        } else {
            messageBox.show("Улучшить", (short) 1);
        }
    }

    public final void onText(ByteReader reader, String text) {
        if (text == "uus") {
            currentLevel.level++;
            // The old price is deducted before it is overwritten with the next price from the
            // reply, so these two lines must stay in this order.
            ctx.gold -= currentLevel.nextLevel;
            currentLevel.nextLevel = reader.readInt();
            // The current bonus moves into cost, and the reply supplies the new bonus.
            currentLevel.cost = currentLevel.bonus;
            currentLevel.bonus = reader.readUnsignedByte();
        }
    }

    public final void onNotify(short code) {
        if (code == 1) {
            QueryBuilder query = new QueryBuilder("uus");
            // The query sends the group's level as "uty" and the tier's index within its group as
            // "sty".
            query.put("uty", group.level);
            query.put("sty", currentLevel.kind);
            requestSender.send(query);
        }
    }
}
