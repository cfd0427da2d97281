/*
 * Shows the details of one gift and lets its owner delete it. Init mode 1 takes three data items
 * in order: the gift, its owner's name and a return scenario. Paint draws the gift line and then
 * its wrapped text. Confirming the delete dialog appends the gift to the return scenario's data
 * and sends that scenario. GiftListScreen builds it with mode -1, and that mode's init reads item
 * 0 as the gift to delete.
 */
package unnamed;

public final class GiftInfoScreen extends BaseScreen {
    
    private OptionItem gift;
    private String ownerName;
    private ArmyScenario returnScreen;
    
    public GiftInfoScreen(GameContext2 remote) {
        super(remote);
    }
    
    public final void init(short mode, ObjectList data) {
        if (mode == 1) {
            this.gift = (OptionItem)data.get(0);
            this.ownerName = (String)data.get(1);
            this.returnScreen = (ArmyScenario)data.get(2);
            this.titleBar.setTitle("Информация о подарке", false);
        }
    }
    
    public final void paint(GraphicsContext g, Bounds l, int y1) {
        int labelWidth = l.padding;
        g.setColor(Colors.silver);
        
        // Layout returns the y just below the gift line, so the text is placed underneath it.
        y1 = this.gift.layout(g, l, labelWidth, y1, l.width - labelWidth);
        labelWidth = l.padding;
        this.gift.text.layout(g, l, labelWidth, y1, l.width - labelWidth);
    }
    
    public final void handleKey(ActionCode action) {
    }
    
    public final void handleCommand(short npc) {
        if (npc == 1) {
            this.dialogs.show("Удалить подарок", (short)1);
        } else if (npc == 2) {
            this.navigator.back();
        }
    }
    
    public final void handleTouch(Pair point) {
    }
    
    public final void onConfirm(short mode) {
        if (mode == 1) {
            // The gift becomes data item 0, which is the position GiftListScreen's init mode -1
            // reads.
            this.returnScreen.data.add(this.gift);
            this.navigator.send(this.returnScreen);
        }
    }
    
    public final SoftKeyTexts getMenu() {
        SoftKeyTexts menu = new SoftKeyTexts();
        
        // Only the owner gets the delete key. This depends on init mode 1 having set ownerName.
        if (this.ownerName.equals(this.player.nickname)) {
            menu.leftText = "Удалить";
        }
        
        menu.centerText = "Назад";
        return menu;
    }
}
