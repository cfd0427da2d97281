/*
 * Shows upgrade options for one item and performs the chosen one through the server. init in mode
 * 1 stores the Effect and the CharacterStats of its wearer, which may be null, and requests the
 * option list with "giup" and the item id; each response fills levels through readLevels. A tapped
 * option is checked against player.tick and, if affordable, confirmed with dialog 1, whose
 * onConfirm sends "upit" for currentLevel. The "upit" reply charges the cost, stores the item's
 * new stats, passes their change to the wearer and reads the refreshed option list from the same
 * packet.
 */
package unnamed;

public final class ItemUpgradeScreen extends SelectableMenu {

  private Effect item;
  private UpgradeItem[] levels;
  /**
   * Set when a row is tapped; onConfirm and the "upit" reply both read it, so a row must be tapped
   * before any confirmation.
   */
  private UpgradeItem currentLevel;
  private CharacterStats owner;

  public ItemUpgradeScreen(GameContext2 paramGameContext) {
    super(paramGameContext);
  }

  public final void init(short diff, ObjectList next) {
    if (diff == 1) {
      this.item = (Effect) next.get(0);
      this.owner = (CharacterStats) next.get(1);
      this.titleBar.setTitle("\u0423\u043b\u0443\u0447\u0448\u0435\u043d\u0438\u0435 \u0432\u0435\u0449\u0438", false);

      super.setScrollSteps(new BaseOptions());
      final RequestBuilder request = new RequestBuilder("giup");
      request.setInt("it", this.item.id);
      this.sender.send(request);
    }
  }

  public final void onResponse(PacketReader packetReader, String command) {
    if (command == "giup") {
      this.readLevels(packetReader);
    } else if (command == "upit") {
      // The cost is taken locally from the option that was confirmed.
      this.player.tick -= this.currentLevel.remainingParts;
      // Old values are kept so that only the change reaches the wearer; e.g. attackValue going from 10
      // to 14 adds 4 to baseAttack.
      final int power = this.item.attackValue;
      final int defense = this.item.defenseValue;
      final int xpBonus = this.item.hpValue;
      this.item.attackValue = packetReader.readSmallShort();
      this.item.defenseValue = packetReader.readSmallShort();
      this.item.hpValue = packetReader.readSmallShort();
      // Bonus fields are only stored on the item; they do not change the wearer.
      this.item.attackBonus = packetReader.readSmallShort();
      this.item.defenseBonus = packetReader.readSmallShort();
      this.item.hpBonus = packetReader.readSmallShort();
      // Carry the stat change over to the unit wearing the item
      if (this.owner != null) {
        this.owner.baseAttack += this.item.attackValue - power;
        this.owner.baseDefense += this.item.defenseValue - defense;
        // experience follows the change in hpValue.
        this.owner.experience += this.item.hpValue - xpBonus;
      }

      // The rest of the same packet holds the new option list.
      this.readLevels(packetReader);
    }
  }

  public final void paint(GraphicsContext graphics, Bounds bounds, int b) {
    graphics.setColor(Colors.silver);
    graphics.drawCenteredText("\u0427\u0430\u0441\u0442\u0438\u0446\u044b \u0432\u0435\u0449\u0435\u0439: " + this.player.tick, bounds.width, b);
    // Item layout starts one line below the particle count text.
    final int top = b + bounds.lineHeight;
    int bLeft = bounds.padding;
    final int end = this.item.layout(graphics, bounds, bLeft, top, bounds.width - bLeft);
    // The list gets the space left under the item: with b 20, end 80 and contentHeight 300, it
    // starts at 80 with height 240.
    super.paint(graphics, bounds, end, bounds.contentHeight - (end - b));
  }

  public final void onConfirm(short diff) {
    if (diff == 1) {
      final RequestBuilder request = new RequestBuilder("upit");
      request.setInt("id", this.item.id);
      request.setInt("ut", this.currentLevel.statType);
      request.setInt("ul", this.currentLevel.targetLevel);
      this.sender.send(request);
    }
  }

  protected final void onItemSelected(int i, String title) {
    this.currentLevel = this.levels[i];
    if (this.currentLevel.remainingParts <= 0) {
      // Zero or less means the parameter needs the item worn by a unit of a given level;
      // remainingParts of -12 shows 12 in the message.
      i = -this.currentLevel.remainingParts;
      this.dialogs.showMessage("\u0414\u043b\u044f \u0434\u0430\u043b\u044c\u043d\u0435\u0439\u0448\u0435\u0433\u043e \u0443\u043b\u0443\u0447\u0448\u0435\u043d\u0438\u044f \u044d\u0442\u043e\u0433\u043e \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u0430 \u043d\u0435\u043e\u0431\u0445\u043e\u0434\u0438\u043c\u043e \u043d\u0430\u0434\u0435\u0442\u044c \u0432\u0435\u0449\u044c \u043d\u0430 \u044e\u043d\u0438\u0442\u0430 " + i + "+ :lvl");
    } else if (this.player.tick < this.currentLevel.remainingParts) {
      this.dialogs.showMessage("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0447\u0430\u0441\u0442\u0438\u0446 \u0432\u0435\u0449\u0435\u0439");
    } else {
      this.dialogs.show("\u0423\u043b\u0443\u0447\u0448\u0438\u0442\u044c", (short) 1);
    }
  }

  private void readLevels(PacketReader packetReader) {
    // The count is one byte; each record is byte, byte, short, byte, short, int, in the order the
    // fields are assigned.
    this.levels = new UpgradeItem[packetReader.readByte()];
    for (int i = 0; i < this.levels.length; ++i) {
      final UpgradeItem upgradeItem = new UpgradeItem();
      upgradeItem.statType = (short) packetReader.readByte();
      upgradeItem.currentLevel = (short) packetReader.readByte();
      upgradeItem.currentBonus = packetReader.readSmallShort();
      upgradeItem.targetLevel = (short) packetReader.readByte();
      upgradeItem.nextBonus = packetReader.readSmallShort();
      upgradeItem.remainingParts = packetReader.readInt32();
      this.levels[i] = upgradeItem;
    }

    super.setItems(this.levels, true);
  }
}
