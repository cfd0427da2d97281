/*
 * Second step of buying scrolls. It takes a CostTag and lets the player set its power, its
 * duration in days and its count through three number forms. Each list row is an IntProperty that
 * mirrors one tag field; refreshUpgrades copies the tag values into the rows after init and after
 * each accepted input. Command 1 opens a purchase popup, and confirming it checks gold and sends a
 * "busc" request. The reply sets the player's gold, sends to screen 23 and shows a success
 * message.
 */
package unnamed;

public final class ItemUpgradeMenu extends SelectableMenu {

  private CostTag item;
  /**
   * The row names act as keys: onItemSelected and refreshUpgrades match on these exact strings, so
   * renaming a row means changing all three places.
   */
  private final IntProperty[] upgrades;
  private final TextInputForm powerInput = new TextInputForm(3, "Сила свитков");
  private final TextInputForm durationInput = new TextInputForm(2, "Длительность (в днях)");
  private final TextInputForm countInput = new TextInputForm(2, "Количество");

  public ItemUpgradeMenu(GameContext2 context) {
    super(context);
    upgrades = new IntProperty[] {
      new IntProperty("Сила свитков", 0),
      new IntProperty("Длительность (в днях)", 0),
      new IntProperty("Количество", 0)
    };
  }

  public void init(short kind, ObjectList args) {
    if (kind == 1) {
      item = (CostTag) args.get(0);
      titleBar.setTitle("Выберите остальные параметры", true);
      refreshUpgrades();
      super.setScrollSteps(new BaseOptions());
      super.setItems(upgrades, true);
    }
  }

  public void onResponse(PacketReader reader, String request) {
    if (request == "busc") {
      // The reply carries the new gold total, which replaces the local value instead of having the
      // cost subtracted.
      player.gold = reader.readInt32();
      navigator.send((short) 23, (short) 1, null, false);
      dialogs.showMessage("Успешно сделано");
    }
  }

  public void paint(GraphicsContext surface, Bounds clipper, int top) {
    item.draw(surface, clipper, top);
    // The list starts below the tag's drawing by clipper.lineHeight and loses the same height. For
    // example, top 10, padding 40 and height 300 give a list at 50 with height 260.
    final int contentTop = top + clipper.lineHeight;
    super.paint(surface, clipper, contentTop, clipper.contentHeight - (contentTop - top));
  }

  public void handleCommand(short command) {
    if (command == 1) {
      final StepBuilder priceText = new StepBuilder();
      priceText.addText("Купить");
      priceText.addSpace();
      priceText.addText(GameUtils.formatCounted(item.multiplier,
          "свиток",
          "свитка",
          "свитков"));

      final BlockFragment buy = new BlockFragment("", priceText);
      final StepBuilder costText = new StepBuilder();
      costText.addText("за");
      costText.addSpace();
      costText.addNumber(item.getCost());
      costText.addSpace();
      costText.addImage(GameUtils.gold);
      costText.addSpace();
      costText.addText("?");

      final BlockFragment cost = new BlockFragment("", costText);
      // The popup stacks the buy line, the tag's own price fragment and the cost line, in that
      // order.
      Fragment[] popup = new Fragment[] { buy, item.price, cost };
      dialogs.show(popup, (short) 1);
    } else if (command == 2) {
      navigator.back();
    }
  }

  public void onNumberEntered(TextInputForm form) {
    if (form == powerInput) {
      final int value = form.getNumber(0);
      // The upper bound grows with player.phase: phase 0 allows 10 to 100, phase 2 allows 10 to
      // 300.
      final int maxValue = player.phase * 100 + 100;
      if (value < 10 || value > maxValue) {
        dialogs.showMessage("Допустимые значения силы свитков: от 10 до "
            + maxValue);
        // Rejected values return before refreshUpgrades, so the tag and the rows stay unchanged.
        return;
      }
      item.price.count = value;

    } else if (form == durationInput) {
      final int value = form.getNumber(0);
      if (value <= 0) {
        dialogs.showMessage("Недопустимое значение");
        return;
      }
      // days to seconds
      item.price.duration = value * 86400;

    } else if (form == countInput) {
      final int value = form.getNumber(0);
      if (value <= 0) {
        dialogs.showMessage("Недопустимое значение");
        return;
      }
      item.multiplier = value;
    } else {
      // Any other form returns without refreshing the rows.
      return;
    }

    refreshUpgrades();
  }

  public void onConfirm(short kind) {
    if (kind == 1) {
      // The check uses the locally cached gold, which the busc reply later overwrites.
      if (item.getCost() > player.gold) {
        dialogs.showMessage("Недостаточно золота");
        return;
      }

      final RequestBuilder request = new RequestBuilder("busc");
      // Sends every field this menu edits, together with the bonus mask chosen on the earlier
      // screen.
      request.setInt("ab", item.price.flagMask);
      request.setInt("po", item.price.count);
      request.setInt("du", item.price.duration);
      request.setInt("c", item.multiplier);

      sender.send(request);
    }
  }

  protected void onItemSelected(int index, String name) {
    if (name.equals("Сила свитков")) {
      powerInput.setNumber(0, item.price.count);
      screen.showOverlay(powerInput);
      return;
    } else if (name.equals("Длительность (в днях)")) {
      // Integer division shows whole days only, so any leftover seconds are dropped from the form.
      durationInput.setNumber(0, item.price.duration / 86400);
      screen.showOverlay(durationInput);
      return;
    } else if (name.equals("Количество")) {
      countInput.setNumber(0, item.multiplier);
      screen.showOverlay(countInput);
      return;
    }
  }

  private void refreshUpgrades() {
    for (int i = 0; i < upgrades.length; ++i) {
      final IntProperty upgrade = upgrades[i];
      final String name = upgrade.getName();
      if (name.equals("Сила свитков")) {
        upgrade.value = item.price.count;
      } else if (name.equals("Длительность (в днях)")) {
        upgrade.value = item.price.duration / 86400;
      } else if (name.equals("Количество")) {
        upgrade.value = item.multiplier;
      }
    }
  }
}
