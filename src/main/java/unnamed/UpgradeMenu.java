/*
 * Lists the entries of one forge group and upgrades the chosen entry. On selection, the entry
 * level is checked against player.unitLevels[5] and the price against gold before confirmation is
 * asked. Confirming sends "uus" with the group and the entry kind. The reply advances the entry's
 * level, deducts the old price from gold, and loads the next price and bonus step.
 */
package unnamed;

public final class UpgradeMenu extends SelectableMenu {

  private OptionGroupItem group;
  private ImprovementItem selectedEntry;

  public UpgradeMenu(GameContext2 context) {
    super(context);
  }

  public void init(short kind, ObjectList args) {
    if (kind == 1) {
      group = (OptionGroupItem) args.get(0);
      titleBar.setTitle(group.header, true);
      super.setScrollSteps(new BaseOptions());
      super.setItems(group.entries, true);
    }
  }

  public void onResponse(PacketReader reader, String request) {
    if (request == "uus") {
      selectedEntry.currentLevel++;
      // Deducts the price before the next line replaces it, so this order matters.
      player.gold -= selectedEntry.nextBonus;

      selectedEntry.nextBonus = reader.readInt32();
      // Moves the old step into the current bonus before the new step is read.
      selectedEntry.upgradeBonus = selectedEntry.bonusStep;
      selectedEntry.bonusStep = reader.readShort();
    }
  }

  public void onConfirm(short kind) {
    if (kind == 1) {
      final RequestBuilder request = new RequestBuilder("uus");
      request.setInt("uty", group.group);
      request.setInt("sty", selectedEntry.kind);
      sender.send(request);
    }
  }

  protected void onItemSelected(int index, String name) {
    selectedEntry = group.entries[index];
    // Example: with building level 3 and entry level 3, the upgrade is blocked and level 4 is
    // named as required.
    if (player.unitLevels[5] <= selectedEntry.currentLevel) {
      dialogs.showMessage("Необходимо:"
          + " " + GameTables.buildingNames[5]
          + " " + (selectedEntry.currentLevel + 1) + "ур.");
      return;
    }

    if (player.gold < selectedEntry.nextBonus) {
      dialogs.showMessage("Недостаточно золота");
      return;
    }

    dialogs.show("Улучшить", (short) 1);
  }
}
