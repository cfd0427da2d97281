/*
 * Lists clan items page by page and lets the user hand a chosen item over to a player. Picking a
 * row stores it and sends navigator code 38 with an ArmyScenario, a label and true; when init is
 * later called with action -1, its first argument is sent with the stored item's id as a tcicu
 * request. Both the page reply (gcit) and the tcicu reply carry the player's coins, the total
 * count and the rows, and are handled in one place.
 */
package unnamed;

public final class ClanItemTransferPanel extends PagedMenu {
    private Effect[] members;
    private Effect selectedMember;

    public ClanItemTransferPanel(final GameContext2 host) {
        super(host);
    }

    public void init(final short action, final ObjectList args) {
    	if (action == 1) {
            titleBar.setTitle("Клановые вещи", false);
            super.setPageInfo(new ScaledOption(settings.getContentArea()));
            super.resetOffset();
        } else if (action == -1) {
            final String title = (String) args.get(0);
            // Needs onItemSelected to have run first, since selectedMember supplies the iid; the
            // page start is kept so the reply refills the same page.
            offset = currentPage;
            final RequestBuilder r = new RequestBuilder("tcicu");
            r.setInt("iid", selectedMember.id);
            r.setEncoded("n", title);
            // номер элемента, после которого читать
            r.setInt("pl", offset);
            // сколько макс. читать
            r.setInt("c", pageSize);
            sender.send(r);
        }
    }
    public void onResponse(final PacketReader input, final String cmd) {
        /*
         * ответ
         */
        if (cmd == "gcit" || cmd == "tcicu") {
            player.coins = input.readShort();
            totalItems = input.readShort();
            // получаем список клановых вещей
            members = new Effect[input.readByte()];
            for (int i = 0; i < members.length; i++) {
                members[i] = GameUtils.readAbility(input);
            }
            // Rows can be acted on when the player has flag 16 or player.kills has all bits of 32.
            final boolean canInvite = player.hasFlag(16)
                    || GameUtils.hasAllFlags(player.kills,
                            32);

            super.setItems(members, canInvite);
            currentPage = offset;
        }
    }

    protected void onItemSelected(final int index, final String title) {
        selectedMember = members[index];
        final ObjectList args = new ObjectList(3);
        args.add(new ArmyScenario((short) 88,
                (short) -1));
        args.add("Передать  игроку");
        args.add(true);
        navigator.send((short) 38, (short) 1, args, true);
    }

    protected void onAction(final TextBlock menu) {
        if (menu == commands) {
            final ObjectList it = new ObjectList();
            super.addCommands(it);
            commands.setLines(it);
        }
        menuFactory.show(menu);
    }

    protected void onPageChanged(final int offset, final int count) {
        final RequestBuilder r = new RequestBuilder("gcit");
        r.setInt("pl", offset);
        r.setInt("c", count);
        sender.send(r);
    }

}
