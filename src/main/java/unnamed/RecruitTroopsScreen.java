/*
 * Lists the unit types that can be hired, pages through them and hires the selected one. A
 * STATUS_TROOPS call to handleServer sends "gbu", and onResponse fills units and the item slots in
 * the same order, so units[pageIndex] describes the unit on the shown page. Hiring is gated twice:
 * onSelect() and onContentBuilt() check resources and the level of building 1, then
 * onSelect(short) checks the barracks and castle caps before sending "bu". The "bu" reply places
 * the new unit and stores its id and screen for the STATUS_TASK jump.
 */
package unnamed;

import fendelix.main.Assets;
import fendelix.main.GameState;
import fendelix.main.GameUi;

public class RecruitTroopsScreen extends ItemPager {
    private static final short STATUS_TROOPS = 1;
    private static final short STATUS_TASK = 2;
    /**
     * Starts empty; it is replaced on each "gbu" reply and holds each unit's cost and required
     * amount.
     */
    private IndexedValue[] units = new IndexedValue[0];
    /**
     * Set from the hired unit's itemId in the "bu" reply and written into the STATUS_TASK packet.
     */
    private int troopCount;
    private GridPoint castle;

    public final void handleServer(short status, Packet packet) {
        if (status == STATUS_TROOPS) {

            GameUi.showTitle("");
            GameUi.showInput("Наем войск", true);
            this.faction = GameState.text1;
            GameUi.sendCommand("gbu");
        }

    }

    public final void onResponse(DataReader reader, String command) {
        byte count;
        if(command == "gbu") {
            // The reply is a count byte and then, per unit, a byte, a short and an item record, so
            // reads must follow exactly this order.
            ItemSlot[] slots = new ItemSlot[count = reader.readByte()];
            this.units = new IndexedValue[count];

            for(int i = 0; i < count; ++i) {
                this.units[i] = new IndexedValue((short)reader.readByte(), reader.readShort());
                ItemRecord record;
                slots[i] = new ItemSlot(Assets.originPoint, (record = ItemRecord.read(reader)).item);
            }

            this.setItems(slots);
        } else if(command == "bu") {
            // The server sends the resource total that remains after hiring, and it replaces the
            // local value.
            GameState.resourceCount1 = reader.readInt();
            Item unit;
            (unit = new Item(this.selectedItem.data)).minLevel = unit.maxLevel;
            unit.strengthBonus = unit.agilityBonus;
            unit.itemId = reader.readInt();
            GameUtil.placeUnit(unit, GameState.currentScreen, GameState.text1, GameState.text2);
            GameUtil.loadCellEffects(reader, GameState.currentScreen);
            this.troopCount = unit.itemId;
            this.castle = GameState.currentScreen;
            GameUi.showStatus("Перейти к юниту", STATUS_TASK);
        }

    }

    public final void onInputSubmit(InputForm form) {
    }

    public final void onSelect(short status) {
        if (status == STATUS_TROOPS) {
            // counter12 is raised when building 1 is upgraded in UpgradeBuildingScreen; with a cap
            // of 10 and 10 units, hiring stops here.
            if (GameState.counter13 >= GameState.counter12) {
                GameUi.showMessage("Максимальное количество юнитов в казармах");
                return;
            }

            int counter = GameState.counter5;
            GridPoint screen = GameState.currentScreen;
            // A castle cell holds at most five units; the count is checked only when the cell
            // already has a unit.
            if (GameState.managerOne.hasCellUnit(counter, screen) && GameState.managerOne.getCellUnit(counter, screen).getCount() >= 5) {
                GameUi.showMessage("Максимальное кол-во юнитов в замке");
                return;
            }
        } else if (status == STATUS_TASK) {
            Packet packet;
            (packet = new Packet(2)).writePoint(this.castle);
            packet.writeInt(this.troopCount);
            GameUi.showScreen((short)2, (short)3, packet, false);
        }

        // Reached for STATUS_TROOPS only when neither cap check returned early.
        if(status == STATUS_TROOPS) {
            Request request;
            (request = new Request("bu")).put("ty", this.selectedItem.data.typeId);
            GameUi.setSessionInfo(request);
        }

    }

    public final void onMenuAction(ChoiceMenu menu, String command) {
    }

    protected final void onSelect() {
        IndexedValue unit = this.units[this.pageIndex];
        // With 120 resources, a cost of 100 and an amount of 3, slotArray[1] must be at least 3
        // before "Нанять" is offered.
        if (GameState.resourceCount1 >= unit.cost && GameState.slotArray[1] >= unit.amount) {
            GameUi.showStatus("Нанять", STATUS_TROOPS);
        }

    }

    protected final void onContentBuilt() {
        IndexedValue unit = this.units[this.pageIndex];
        String title;
        // Example: amount 3 and slotArray[1] = 2 adds the requirement line, and the title stays
        // blank.
        if(GameState.slotArray[1] < unit.amount) {
            this.textPanel.addLine("Необходимо: " + Assets.buildingNames[1] + " " + String.valueOf(unit.amount), false);
            this.textPanel.addLine(GameUtil.itemDefS, true);
        }

        this.textPanel.addLine("Стоимость: " + String.valueOf(unit.cost), false);
        this.textPanel.addLine(GameUtil.itemDefM, true);
        title = "";
        if (GameState.slotArray[1] >= unit.amount && GameState.resourceCount1 >= unit.cost) {
            title = "Нанять";
        }

        GameUi.showTitle(title);
    }
}
