/*
 * Lists the shop items for one value received from the previous screen and opens the purchase
 * screen for the chosen one. init in mode 1 reads that int and sends it as "al" in a "gispe"
 * request; the reply fills shopItems, which are shown directly as rows.
 */
package unnamed;

public final class ShopItemListScreen extends SelectableMenu {

  private int categoryId;
  private ArmoryItem[] shopItems;

  public ShopItemListScreen(GameContext2 paramGameContext) {
    super(paramGameContext);
  }

  public final void init(short diff, ObjectList next) {
    if (diff == 1) {
      this.categoryId = next.getInt(0);
      this.titleBar.setTitle("\u041c\u0430\u0433\u0430\u0437\u0438\u043d \u0432\u0435\u0449\u0435\u0439", true);
      super.setScrollSteps(new BaseOptions());
      final RequestBuilder request = new RequestBuilder("gispe");
      request.setInt("al", this.categoryId);
      this.sender.send(request);
    }
  }

  public final void onResponse(PacketReader packetReader, String command) {
    if (command == "gispe") {
      this.shopItems = new ArmoryItem[packetReader.readByte()];
      for (int i = 0; i < this.shopItems.length; ++i) {
        // Java evaluates arguments left to right, so the ability is read before the short price
        // that follows it in each record.
        this.shopItems[i] = new ArmoryItem(GameUtils.readAbility(packetReader), packetReader.readShort());
      }

      this.showItems(this.shopItems, true);
    }
  }

  protected final void onItemSelected(final int n, final String s) {
    final ObjectList list = new ObjectList(1);
    list.add(this.shopItems[n]);
    // The chosen item goes to screen 90 in mode 1, in the form ShopBuyScreen.init reads.
    this.navigator.send((short) 90, (short) 1, list, true);
  }

  private void showItems(Fragment[] items, boolean selectable) {
    super.setItems(items, selectable);
  }
}
