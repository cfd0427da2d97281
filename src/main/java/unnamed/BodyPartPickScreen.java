/*
 * Lets the user pick body-part ids for item data, either several at once through toggle rows (mode
 * -1) or one by tapping a plain row (mode -2). init must run first: it takes the MaskPair, the
 * ArmyScenario and an int array from list positions 0, 1 and 2, and selectAll then decides which
 * row array is shown and how confirm and row taps behave. Every choice that completes ends in
 * sendSelection, which writes the stored ids and the chosen parts into the MaskPair and sends the
 * ArmyScenario through the navigator.
 */
package unnamed;

public final class BodyPartPickScreen extends SelectableMenu {

  private ArmyScenario hero;
  /**
   * Ids received in init's list, written with setCofi next to the chosen parts; this screen never
   * changes them.
   */
  private int[] itemIds;
  private ToggleFragment[] partItems;
  private BodyPartEntry[] parts;
  /**
   * True in mode -1; switches rows, confirm and taps between multi and single selection.
   */
  private boolean selectAll;
  private MaskPair itemData;

  public BodyPartPickScreen(GameContext2 paramGameContext) {
    // parts[i] and partItems[i] always wrap the same id from BodyPartCatalog.getIds(), so the two arrays
    // share indexes.
    super(paramGameContext);
    final int[] bodyPartIds = BodyPartCatalog.getIds();
    this.parts = new BodyPartEntry[bodyPartIds.length];
    this.partItems = new ToggleFragment[bodyPartIds.length];
    for (int i = 0; i < bodyPartIds.length; ++i) {
      this.parts[i] = new BodyPartEntry(this, bodyPartIds[i]);
      this.partItems[i] = new ToggleFragment(GameUtils.confirm, this.parts[i]);
    }
  }

  public final void init(short diff, ObjectList next) {
    // Other modes leave the previous state and rows untouched.
    if (diff == -1 || diff == -2) {
      this.itemData = (MaskPair) next.get(0);
      this.hero = (ArmyScenario) next.get(1);
      this.itemIds = (int[]) next.get(2);
      this.selectAll = diff == -1;
      // Only multi mode presets toggles, turning on the parts the MaskPair already holds according
      // to hasPlfi.
      if (this.selectAll) {
        for (int i = 0; i < this.partItems.length; ++i) {
          final int partId = this.parts[i].partId;
          this.partItems[i].expanded = this.itemData.hasPlfi(partId);
        }
      }

      final String title = this.selectAll ? "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0447\u0430\u0441\u0442\u0438 \u0442\u0435\u043b\u0430 \u0434\u043b\u044f \u0432\u0435\u0449\u0435\u0439" : "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0447\u0430\u0441\u0442\u044c \u0442\u0435\u043b\u0430 \u0434\u043b\u044f \u0432\u0435\u0449\u0438";
      this.titleBar.setTitle(title, false);
      super.setScrollSteps(new BaseOptions());
      // Both arrays share indexes, so the row index given to onItemSelected is valid in whichever
      // array is shown.
      this.showItems(this.selectAll ? (Fragment[]) this.partItems : this.parts, true);
    }
  }

  public final void handleCommand(short command) {
    BodyPartEntry[] parts;
    if (command == 1) {
      if (!this.selectAll) {
        super.selectCurrent();
        return;
      }

      parts = this.getSelectedParts();
      // An empty selection shows a message and sends nothing, so setPlfi never gets an empty array
      // from here.
      if (parts.length != 0) {
        final int[] array = new int[parts.length];
        for (int i = 0; i < parts.length; ++i) {
          array[i] = parts[i].partId;
        }

        this.sendSelection(array);
        return;
      }

      this.dialogs.showMessage("\u041d\u0435 \u0432\u044b\u0431\u0440\u0430\u043d\u044b \u0447\u0430\u0441\u0442\u0438 \u0442\u0435\u043b\u0430 \u0434\u043b\u044f \u0432\u0435\u0449\u0435\u0439");
    } else if (command == 3) {
      // Select all unless everything is already selected, then clear all
      parts = this.getSelectedParts();
      // With 5 rows and 3 on, 3 != 5 gives true and turns all 5 on; with all 5 on, the flag is
      // false and all are cleared.
      final boolean expanded = parts.length != this.partItems.length;
      for (int j = 0; j < this.partItems.length; ++j) {
        this.partItems[j].expanded = expanded;
      }
    } else {
      super.handleCommand(command);
    }
  }

  public final SoftKeyTexts getMenu() {
    final SoftKeyTexts menu = super.getMenu();
    menu.leftText = "\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u044c";
    if (this.selectAll) {
      menu.rightText = "\u0412\u044b\u0434\u0435\u043b\u0438\u0442\u044c \u0432\u0441\u0435";
    }

    return menu;
  }

  protected final void onItemSelected(final int n, final String s) {
    if (this.selectAll) {
      this.partItems[n].toggle();
    } else {
      final BodyPartEntry bodyPartEntry = this.parts[n];
      // Single mode sends at once with a one-element array.
      this.sendSelection(new int[] {bodyPartEntry.partId});
    }
  }

  private void sendSelection(final int[] array) {
    // Both setters run before the send, so the MaskPair already holds the new ids when the
    // navigator sends the ArmyScenario.
    this.itemData.setCofi(this.itemIds);
    this.itemData.setPlfi(array);
    this.navigator.send(this.hero);
  }

  /**
   * Keeps row order; returns an empty array when no toggle is on.
   */
  private BodyPartEntry[] getSelectedParts() {
    final ObjectList list = new ObjectList();
    for (int i = 0; i < this.partItems.length; ++i) {
      if (this.partItems[i].expanded) {
        list.add(this.partItems[i].item);
      }
    }

    final BodyPartEntry[] bodyPartEntryArray = new BodyPartEntry[list.size()];
    for (int j = 0; j < bodyPartEntryArray.length; ++j) {
      bodyPartEntryArray[j] = (BodyPartEntry) list.get(j);
    }

    return bodyPartEntryArray;
  }

  private void showItems(Fragment[] items, boolean selectable) {
    super.setItems(items, selectable);
  }
}
