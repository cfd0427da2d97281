/*
 * Shows one ArmoryItem for sale and buys it through the server. init in mode 1 stores the item;
 * paint lays out the item's details, then a cost line that uses shopItem.level as the price
 * followed by a gold icon, then a second label with a level icon. Command 1 checks gold and opens
 * confirm dialog 1, whose onConfirm sends "bsit" with the item id; the reply sets gold and shows a
 * message.
 */
package unnamed;

public final class ShopBuyScreen extends BaseScreen {

  private ArmoryItem shopItem;

  public ShopBuyScreen(GameContext2 paramGameContext) {
    super(paramGameContext);
  }

  public final void init(short diff, ObjectList next) {
    if (diff == 1) {
      this.shopItem = (ArmoryItem) next.get(0);
      this.titleBar.setTitle("\u041c\u0430\u0433\u0430\u0437\u0438\u043d \u0432\u0435\u0449\u0435\u0439", true);
    }
  }

  public final void onResponse(PacketReader packetReader, String command) {
    if (command == "bsit") {
      // Gold is replaced by the server's value, not reduced locally.
      this.player.gold = packetReader.readInt32();
      this.dialogs.showMessage("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0441\u0434\u0435\u043b\u0430\u043d\u043e");
    }
  }

  public final void paint(GraphicsContext graphics, Bounds bounds, int b) {
    final int bLeft = bounds.padding;
    b = this.shopItem.item.layout(graphics, bounds, bLeft, b, bounds.width - bLeft);
    graphics.setColor(Colors.silver);
    int x = graphics.drawText("\u0421\u0442\u043e\u0438\u043c\u043e\u0441\u0442\u044c: " + this.shopItem.level, bLeft, b);
    // drawText returns the x where the text ended, so the icon sits right after it.
    graphics.drawImageCentered(GameUtils.gold, x, b);
    b += bounds.lineHeight;
    x = graphics.drawText("\u041e\u0440\u0443\u0436\u0435\u0439\u043d\u0430\u044f: ", bLeft, b);
    graphics.drawImageCentered(GameUtils.level, x, b);
  }

  /**
   * Key presses are ignored here, as are touches below.
   */
  public final void handleKey(ActionCode j) {
  }

  public final void handleCommand(short c) {
    if (c == 1) {
      // Equal gold is enough to buy.
      if (this.shopItem.level > this.player.gold) {
        this.dialogs.showMessage("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0437\u043e\u043b\u043e\u0442\u0430");
      } else {
        this.dialogs.show("\u041a\u0443\u043f\u0438\u0442\u044c", (short) 1);
      }
    } else if (c == 2) {
      this.navigator.back();
    }
  }

  public final void handleTouch(Pair touch) {
  }

  public final void onConfirm(short diff) {
    if (diff == 1) {
      final RequestBuilder request = new RequestBuilder("bsit");
      request.setInt("it", this.shopItem.item.id);
      this.sender.send(request);
    }
  }

  public final SoftKeyTexts getMenu() {
    final SoftKeyTexts buyButtons = new SoftKeyTexts();
    buyButtons.leftText = "\u041a\u0443\u043f\u0438\u0442\u044c";
    buyButtons.centerText = "\u041d\u0430\u0437\u0430\u0434";
    return buyButtons;
  }
}
