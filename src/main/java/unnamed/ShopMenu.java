/*
 * Loads the forge's upgrade groups with a "gsu" request on init, lists them, and sends the picked
 * group to screen 78. The reply holds a byte group count. Each group then has a short type and a
 * byte entry count, and each entry has a byte level, an int and two shorts. Every entry's max
 * level is copied from player.unitLevels[5] while parsing.
 */
package unnamed;

public final class ShopMenu extends SelectableMenu {

  /**
   * Starts as an empty array, so it is never null before the reply arrives.
   */
  private OptionGroupItem[] groups = new OptionGroupItem[0];

  public ShopMenu(GameContext2 context) {
    super(context);
  }

  public void init(short kind, ObjectList args) {
    if (kind == 1) {
      titleBar.setTitle("Кузница", true);
      super.setScrollSteps(new BaseOptions());
      sender.send("gsu");
    }
  }

  public void onResponse(PacketReader reader, String request) {
    if (request == "gsu") {
      groups = new OptionGroupItem[reader.readByte()];
      for (int i = 0; i < groups.length; ++i) {
        final short groupType = reader.readShort();
        final ImprovementItem[] rows = new ImprovementItem[reader.readByte()];
        for (int j = 0; j < rows.length; ++j) {
          final short currentMax = player.unitLevels[5];
          final ImprovementItem row = new ImprovementItem();
          row.currentLevel = reader.readByte();
          row.nextBonus = reader.readInt32();
          row.upgradeBonus = reader.readShort();
          row.bonusStep = reader.readShort();
          // kind is the entry's index within its group; UpgradeMenu sends it back as "sty".
          row.kind = j;
          row.maxLevel = currentMax;
          rows[j] = row;
        }

        groups[i] = new OptionGroupItem(groupType, rows);
      }

      super.setItems(groups, true);
    }
  }

  protected void onItemSelected(int index, String name) {
    final ObjectList args = new ObjectList(1);
    args.add(groups[index]);
    navigator.send((short) 78, (short) 1, args, true);
  }
}
