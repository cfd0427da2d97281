/*
 * Shows a paged list of attack history entries, either the player's own or the clan's, chosen by
 * init action 3 or 4. Each page change sends a gah request with the history type, page and offset,
 * and the reply fills entries and passes them to the paged list. Selecting an entry passes the
 * whole array, its index and the title, in the order CardViewerScreen.init reads for action 1.
 */
package unnamed;

public final class AttackHistoryScreen extends PagedMenu
{
    private String title;
    private int historyType;
    private RouteItem[] entries;

    public AttackHistoryScreen(final GameContext2 context) {
        super(context);
        this.entries = new RouteItem[0];
    }

    @Override
    public void init(final short actionId, final ObjectList params) {
        if (actionId == 3 || actionId == 4) {
            if (actionId == 3) {
                this.title = "История нападений";
                this.historyType = 1;
            }
            else {
                this.title = "История нападений клана";
                this.historyType = 2;
            }
            this.titleBar.setTitle(this.title, false);
            final ScaledOption info = new ScaledOption(this.settings.getContentArea());
            info.enabled = false;
            super.setPageInfo(info);
            super.resetOffset();
        }
    }

    @Override
    public void onResponse(final PacketReader reader, final String requestType) {
        // Reply layout: an int total, a byte entry count, then per entry an int that is read and
        // discarded, a byte index, a flag, two item infos read with that index, and stats
        // formatted into the label.
        if (requestType == "gah") {
            this.currentPage = this.offset;
            this.totalItems = reader.readInt();
            this.entries = new RouteItem[reader.readByte()];
            for (int i = 0; i < this.entries.length; ++i) {
                final RouteItem stop = new RouteItem();
                reader.readInt32();
                stop.stopIndex = (short)reader.readByte();
                stop.reversed = reader.readBoolean();
                stop.fromStop = GameUtils.readItemInfo(reader, stop.stopIndex);
                stop.toStop = GameUtils.readItemInfo(reader, stop.stopIndex);
                stop.label = Stats.format(GameUtils.readStats(reader), true, false);
                this.entries[i] = stop;
            }
            super.setItems(this.entries, true);
        }
    }

    @Override
    protected void onItemSelected(final int idx, final String caption) {
        final ObjectList params = new ObjectList(3);
        params.add(this.entries);
        params.addInt(idx);
        params.add(this.title);
        this.navigator.send((short)72, (short)1, params, true);
    }

    @Override
    protected void onAction(final TextBlock block) {
        // The command block has its lines rebuilt from the base commands each time before it is
        // shown; other blocks are shown unchanged.
        if (block == this.commands) {
            final ObjectList cmds = new ObjectList();
            super.addCommands(cmds);
            this.commands.setLines(cmds);
        }
        this.menuFactory.show(block);
    }

    @Override
    protected void onPageChanged(final int pageIndex, final int offset) {
        final RequestBuilder rq = new RequestBuilder("gah");
        rq.setInt("ht", this.historyType);
        rq.setInt("pl", pageIndex);
        rq.setInt("c", offset);
        this.sender.send(rq);
    }
}
