/*
 * Shows one stage's rooms as a paged list filled from server replies. Index 1 of init stores the
 * stage and builds the RoomMode. Each page change sends a gcrl request, and index 5 of init reads
 * a page packet into the Quest array. The base class's paging fields tie these steps together.
 * Choosing a room passes it with the mode to screen 60, and the extra command passes the mode to
 * screen 59.
 */
package unnamed;

public final class RoomListScreen extends PagedMenu {
    private RoomMode mode;
    private Quest[] rooms;
    private short stageIndex;

    public RoomListScreen(GameContext2 context) {
        super(context);
    }

    @Override
    public final void init(short param, ObjectList args) {
        // Index 1 has to run before index 5, because index 5 calls mode.setPage and mode is only
        // built here.
        if (param == 1) {
            this.stageIndex = args.getShort(0);
            this.mode = new RoomMode(this.navigator, this.pointReader, this.stageIndex, this.settings.getContentArea());
            final ScaledOption pageInfo = new ScaledOption(this.settings.getContentArea());
            pageInfo.enabled = false;
            super.setPageInfo(pageInfo);
            super.resetOffset();
        } else if (param == 5) {
            final PacketReader dataReader = (PacketReader)args.get(0);
            // The total across all pages comes before this page's room count, and the reads must
            // follow that layout.
            super.totalItems = dataReader.readShort();
            this.rooms = new Quest[dataReader.readByte()];
            for (int i = 0; i < this.rooms.length; ++i) {
                this.rooms[i] = GameUtils.readQuest(dataReader);
            }
            // The page loaded is taken to be the offset the base class keeps, and mode.setPage
            // gets the same value so both agree.
            super.currentPage = super.offset;
            super.setItems(this.rooms, true);
            this.mode.setPage(super.currentPage);
        }
        // This runs for every index, so the title uses stageIndex, which stays zero until index 1
        // sets it.
        super.titleBar.setTitle(TextTables.roomNames[this.stageIndex], false);
    }

    @Override
    public final void onResponse(PacketReader dataReader, String id) {
        if (id == "gcrl") {
            this.mode.handle(dataReader);
        }
    }

    @Override
    public final void onCommand(TextBlock menu, String action) {
        // Only the base commands menu is handled, and actions from any other menu are dropped.
        if (menu == super.commands) {
            if (action.equals("Создать комнату")) {
                ObjectList args = new ObjectList(1);
                args.add(this.mode);
                this.navigator.send((short)59, (short)1, args, true);
                return;
            }
            super.onCommand(menu, action);
        }
    }

    @Override
    protected final void onItemSelected(int itemIndex, String itemId) {
        ObjectList i;
        (i = new ObjectList(2)).add(this.rooms[itemIndex]);
        i.add(this.mode);
        this.navigator.send((short)60, (short)7, i, true);
    }

    @Override
    protected final void onAction(TextBlock commands) {
        if (commands == super.commands) {
            // The list is rebuilt on each open: this screen's command goes first and the base
            // class appends its own after it.
            ObjectList lines = new ObjectList();
            lines.add("Создать комнату");
            super.addCommands(lines);
            super.commands.setLines(lines);
        }
        this.menuFactory.show(commands);
    }

    @Override
    protected final void onPageChanged(int start, int end) {
        RequestBuilder msg;
        (msg = new RequestBuilder("gcrl")).setInt("rc", this.stageIndex);
        msg.setInt("pl", start);
        msg.setInt("c", end);
        this.sender.send(msg);
    }
}
