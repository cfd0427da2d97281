/*
 * Lets the player pick one or more units and returns them as UnitBinding entries in a
 * caller-supplied list. init builds ItemSlots from one of three sources: with kind 8, the player's
 * selected bindings filtered by Limits; with kind 9, parallel location and stats lists from args;
 * with kind 10, the roster at a given site. With a limit of 1, the confirm key opens the dialog at
 * once. Otherwise it toggles the current slot in selected, up to the limit. Confirming the dialog
 * sends actionCode, actionArg and the list through the navigator.
 */
package unnamed;

public final class UnitSelectMenu extends PageSlider {

  private short actionArg;
  private short actionCode;
  /**
   * 1 means a single choice and 0 means no upper bound. Any other value caps how many slots can be
   * toggled on.
   */
  private int selectLimit;
  /**
   * The caller's list is appended to, so any entries already in it are kept.
   */
  private ObjectList resultList;
  private final ObjectList selected = new ObjectList();

  public UnitSelectMenu(GameContext2 context) {
    super(context);
  }

  public void init(short kind, ObjectList args) {
    // selected is final and kept across inits, so it must be emptied each time.
    selected.clear();
    actionCode = args.getShort(0);
    actionArg = args.getShort(1);
    resultList = (ObjectList) args.get(2);
    if (resultList == null) {
      resultList = new ObjectList();
    }

    ItemSlot[] equipment = null;
    if (kind == 8) {
      final Limits limits = (Limits) args.get(3);
      ObjectList bindings = player.getSelected();

      final ObjectList items = new ObjectList();
      for (int i = 0; i < bindings.size(); ++i) {
        final UnitBinding binding = (UnitBinding) bindings.get(i);
        final Point site = binding.site;
        final CharacterStats unit = binding.unit;

        // Bindings at site y 30000, or whose unit has no positive max health, are never offered.
        if (site.y == 30000 || unit.maxHealth <= 0) {
          continue;
        }
        // a zero step means no upper bound
        if (limits.step != 0 && unit.speed > limits.step) {
          continue;
        }
        if (unit.speed < limits.min) {
          continue;
        }
        items.add(binding);
      }

      equipment = new ItemSlot[items.size()];
      for (int i = 0; i < items.size(); ++i) {
        final UnitBinding binding = (UnitBinding) items.get(i);
        equipment[i] = new ItemSlot(binding.site, binding.unit);
      }

      selectLimit = limits.max;
      // In each branch the inherited kind field gets a label string; here it is the player's
      // nickname.
      this.kind = player.nickname;

    } else if (kind == 9) {
      selectLimit = args.getInt(3);
      this.kind = (String) args.get(4);

      final ObjectList sourceLocations = (ObjectList) args.get(5);
      final ObjectList traits = (ObjectList) args.get(6);

      equipment = new ItemSlot[sourceLocations.size()];
      for (int i = 0; i < sourceLocations.size(); ++i) {
        final Point loc = (Point) sourceLocations.get(i);
        // traits is read by the same index, so it must be at least as long as sourceLocations.
        final CharacterStats stats = (CharacterStats) traits.get(i);
        equipment[i] = new ItemSlot(loc, stats);
      }

    } else if (kind == 10) {
      final Point site = (Point) args.get(3);

      final UnitRoster roster = player.inventory.get(player.selectedUnit, site);

      equipment = new ItemSlot[roster.size()];
      for (int i = 0; i < roster.size(); ++i) {
        final CharacterStats stats = roster.get(i);
        equipment[i] = new ItemSlot(site, stats);
      }

      selectLimit = 1;
      final int claimedBy = roster.getCommonTeam();
      // Uses the player's nickname when the roster's team is player.iron, and otherwise that army
      // entry's title.
      this.kind = claimedBy == player.iron ? player.nickname : player.army.get(claimedBy).title;
    }

    // Also covers unknown kinds, where equipment stays null.
    if (equipment == null || equipment.length == 0) {
      dialogs.showMessage("Нет подходящих юнитов");
      navigator.back();
      return;
    }

    confirm();
    setPages(equipment);
  }

  public void onConfirm(short kind) {
    if (kind == 1) {
      if (selectLimit == 1) {
        // Single mode returns the slot under the cursor, not the selected list.
        resultList.add(new UnitBinding(currentItem.item, currentItem.owner));
      } else {
        for (int i = 0; i < selected.size(); ++i) {
          final ItemSlot slot = (ItemSlot) selected.get(i);
          resultList.add(new UnitBinding(slot.item, slot.owner));
        }
      }

      navigator.send(actionCode, actionArg, resultList, false);
    }
  }

  public SoftKeyTexts getMenu() {
    final SoftKeyTexts softKeys = new SoftKeyTexts();
    softKeys.leftText = "Подтвердить";
    softKeys.centerText = "Назад";
    return softKeys;
  }

  protected void onConfirm() {
    if (selectLimit == 1) {
      activate();
    } else {
      if (currentItem.equipped) {
        currentItem.equipped = false;
        selected.remove(currentItem);
      } else if (selectLimit == 0 || selectLimit > selected.size()) {
        currentItem.equipped = true;
        selected.add(currentItem);
      }
      confirm();
    }
  }

  protected void fillMenu(ObjectList items) {
  }

  protected void activate() {
    // An empty multi-selection is rejected before any dialog opens.
    if (selectLimit != 1 && selected.isEmpty()) {
      dialogs.showMessage("Необходимо выбрать хотя бы одного юнита");
      return;
    }

    final String confirmText = selectLimit == 1 || selected.size() == 1
        ? "Выбрать этого юнита"
        : "Выбрать этих юнитов";
    dialogs.show(confirmText, (short) 1);
  }

  private void confirm() {
    String title;
    if (selectLimit == 1) {
      title = "Выберите юнита";
    } else {
      title = "Выбрано:";
      // Example: limit 3 with 2 chosen gives "Выбрано: 2 из 3"; limit 0 gives "Выбрано: 2".
      title += " " + selected.size();
      if (selectLimit > 0) {
        title += " " + "из" + " " + selectLimit;
      }
    }

    titleBar.setTitle(title, false);
  }
}
