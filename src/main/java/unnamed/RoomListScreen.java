package unnamed;

/**
 * Paged list of rooms for one stage. The RoomMode is created here and handed on to the room and
 * creation screens.
 */
public final class RoomListScreen extends BaseMenuScreen {
    private RoomMode mode;
    private Quest[] rooms;
    private short stageIndex;

    public RoomListScreen(Context context) {
        super(context);
    }

    @Override
    public final void init(short param, ObjectList args) {
        if (param == 1) {
            this.stageIndex = args.getShort(0);
            // stageIndex must also be a valid index into MaterialNames.roomNames, which the status
            // line uses.
            this.mode = new RoomMode(this.requests, this.gameCanvas, this.stageIndex, this.canvas.getWidth());
            final ScaledOption pageInfo = new ScaledOption(this.canvas.getWidth());
            pageInfo.enabled = false;
            super.setPageInfo(pageInfo);
            super.resetOffset();
        } else if (param == 5) {
            final DataReader dataReader = (DataReader)args.get(0);
            // Page layout: a short total, a byte count, then that many quests.
            super.totalItems = dataReader.readShort();
            this.rooms = new Quest[dataReader.readByte()];
            for (int i = 0; i < this.rooms.length; ++i) {
                this.rooms[i] = GameUtil.readQuest(dataReader);
            }
            super.currentPage = super.offset;
            super.setItems(this.rooms, true);
            // The mode is told which page is shown, after setItems has applied it.
            this.mode.setPage(super.currentPage);
        }
        super.status.setText(MaterialNames.roomNames[this.stageIndex], false);
    }

    @Override
    public final void onMessage(DataReader dataReader, String id) {
        if (id == "gcrl") {
            this.mode.handle(dataReader);
        }
    }

    @Override
    public final void onCommand(ActionMenu menu, String action) {
        if (menu == super.commands) {
            if (action.equals("Создать комнату")) {
                ObjectList args = new ObjectList(1);
                args.add(this.mode);
                this.requests.sendEvent((short)59, (short)1, args, true);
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
        this.requests.sendEvent((short)60, (short)7, i, true);
    }

    @Override
    protected final void onAction(ActionMenu commands) {
        if (commands == super.commands) {
            ObjectList lines = new ObjectList();
            lines.add("Создать комнату");
            super.addCommands(lines);
            super.commands.setLines(lines);
        }
        this.menuFactory.layout(commands);
    }

    @Override
    protected final void onPageChanged(int start, int end) {
        ServerCommand msg;
        (msg = new ServerCommand("gcrl")).setInt("rc", this.stageIndex);
        msg.setInt("pl", start);
        msg.setInt("c", end);
        this.connection.send(msg);
    }
}
