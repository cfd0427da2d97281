/*
 * Lists values from the server as shop rows and opens screen 89 for the chosen one. init in mode 1
 * sends "gisp"; the reply is a count byte followed by one byte per row, kept in itemIds and shown
 * as a label, the number and a level icon. Command 1 opens a two-entry menu whose entries are told
 * apart by their text: one pushes screen 14, the other re-sends "gisp".
 */
package unnamed;

public final class ShopInventoryScreen extends SelectableMenu {

  private final TextBlock tabs;
  private int[] itemIds;

  public ShopInventoryScreen(GameContext2 paramGameContext) {
    super(paramGameContext);
    this.tabs = this.menuFactory.create(new String[] {"\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c", "\u0412\u0430\u0448\u0438 \u0432\u0435\u0449\u0438"});
  }

  public final void init(short diff, ObjectList next) {
    if (diff == 1) {
      this.titleBar.setTitle("\u041c\u0430\u0433\u0430\u0437\u0438\u043d \u0432\u0435\u0449\u0435\u0439", true);
      super.setScrollSteps(new BaseOptions());
      this.sender.send("gisp");
    }
  }

  public final void onResponse(PacketReader packetReader, String command) {
    if (command == "gisp") {
      // itemIds and items share indexes, so onItemSelected reads the value by row index.
      this.itemIds = new int[packetReader.readByte()];
      final Fragment[] items = new Fragment[this.itemIds.length];
      for (int i = 0; i < this.itemIds.length; ++i) {
        this.itemIds[i] = packetReader.readByte();
        final StepBuilder stepBuilder = new StepBuilder();
        stepBuilder.addText("\u041e\u0440\u0443\u0436\u0435\u0439\u043d\u0430\u044f");
        stepBuilder.addSpace();
        stepBuilder.addNumber(this.itemIds[i]);
        stepBuilder.addImage(GameUtils.level);
        // Rows carry an empty title; all visible content is in the steps.
        items[i] = new BlockFragment("", stepBuilder);
      }

      this.showItems(items, true);
    }
  }

  public final void handleCommand(short command) {
    if (command == 1) {
      this.menuFactory.show(this.tabs);
    } else if (command == 2) {
      // Command 2 leaves the shop.
      this.navigator.back();
    }
  }

  public final void onCommand(final TextBlock textBlock, final String s) {
    // Entries are matched by their text, so these strings must stay equal to the ones given to
    // create.
    if (textBlock == this.tabs) {
      if (s.equals("\u0412\u0430\u0448\u0438 \u0432\u0435\u0449\u0438")) {
        this.navigator.push((short) 14);
      } else if (s.equals("\u041e\u0431\u043d\u043e\u0432\u0438\u0442\u044c")) {
        this.sender.send("gisp");
      }
    }
  }

  protected final void onItemSelected(final int n, final String s) {
    final ObjectList list = new ObjectList(1);
    list.addInt(this.itemIds[n]);
    // The chosen value goes to screen 89 as an int in mode 1, matching
    // ShopItemListScreen.init's getInt(0).
    this.navigator.send((short) 89, (short) 1, list, true);
  }

  private void showItems(Fragment[] items, boolean selectable) {
    super.setItems(items, selectable);
  }
}
