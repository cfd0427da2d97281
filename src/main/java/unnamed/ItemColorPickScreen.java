/*
 * Lets the user pick palette color ids, several at once through toggle rows in mode -1 or one by
 * tapping a plain row in mode -2, then forwards them to screen 91. init must run first and reads
 * the ArmyScenario at list position 0 and the MaskPair at 1, while the next screen reads them in
 * the opposite order, which sendColors follows. selectAll, set by init, decides which row array is
 * shown and how confirm and taps behave, and each completed choice leads to sendColors with the
 * chosen ids.
 */
package unnamed;

public final class ItemColorPickScreen extends SelectableMenu {

  private ArmyScenario hero;
  private ToggleFragment[] colorItems;
  private ItemColorEntry[] colors;
  private boolean selectAll;
  private MaskPair itemData;

  public ItemColorPickScreen(GameContext2 paramGameContext) {
    // colors[i] and colorItems[i] always wrap the same id from ColorPalette.getIds().
    super(paramGameContext);
    final int[] array = ColorPalette.getIds();
    this.colors = new ItemColorEntry[array.length];
    this.colorItems = new ToggleFragment[array.length];
    for (int i = 0; i < array.length; ++i) {
      this.colors[i] = new ItemColorEntry(this, array[i]);
      this.colorItems[i] = new ToggleFragment(GameUtils.confirm, this.colors[i]);
    }
  }

  public final void init(short diff, ObjectList next) {
    // Other modes keep the earlier state and rows.
    if (diff == -1 || diff == -2) {
      this.hero = (ArmyScenario) next.get(0);
      this.itemData = (MaskPair) next.get(1);
      this.selectAll = diff == -1;
      if (this.selectAll) {
        for (int i = 0; i < this.colorItems.length; ++i) {
          final int colorId = this.colors[i].colorId;
          // Only multi mode presets toggles, turning on the colors the MaskPair already holds
          // according to hasCofi.
          this.colorItems[i].expanded = this.itemData.hasCofi(colorId);
        }
      }

      final String title = this.selectAll ? "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0446\u0432\u0435\u0442\u0430 \u0432\u0435\u0449\u0435\u0439" : "\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0446\u0432\u0435\u0442 \u0432\u0435\u0449\u0438";
      this.titleBar.setTitle(title, false);
      super.setScrollSteps(new BaseOptions());
      // colors and colorItems share indexes, so onItemSelected's row index works for whichever
      // array is shown.
      this.showItems(this.selectAll ? (Fragment[]) this.colorItems : this.colors, true);
    }
  }

  public final void handleCommand(short command) {
    ItemColorEntry[] colors;
    if (command == 1) {
      // In single mode confirm hands the highlighted row to the base class instead of collecting
      // toggles.
      if (!this.selectAll) {
        super.selectCurrent();
        return;
      }

      colors = this.getSelectedColors();
      // An empty selection only shows a message, so screen 91 never gets an empty id array from
      // here.
      if (colors.length != 0) {
        final int[] array = new int[colors.length];
        for (int i = 0; i < colors.length; ++i) {
          array[i] = colors[i].colorId;
        }

        this.sendColors(array);
      } else {
        this.dialogs.showMessage("\u041d\u0435 \u0432\u044b\u0431\u0440\u0430\u043d\u044b \u0446\u0432\u0435\u0442\u0430 \u0432\u0435\u0449\u0435\u0439");
      }
    } else if (command == 3) {
      // Select all unless everything is already selected, then clear all
      colors = this.getSelectedColors();
      // With 8 colors and 2 on, 2 != 8 turns all 8 on; when all 8 are on, the flag is false and
      // all are cleared.
      final boolean expanded = colors.length != this.colorItems.length;
      for (int j = 0; j < this.colorItems.length; ++j) {
        this.colorItems[j].expanded = expanded;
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
      this.colorItems[n].toggle();
    } else {
      final ItemColorEntry itemColorEntry = this.colors[n];
      // Single mode forwards right away with a one-element array.
      this.sendColors(new int[] {itemColorEntry.colorId});
    }
  }

  /**
   * The list order (MaskPair, return screen, ids) is the order BodyPartPickScreen.init reads.
   * The mode is passed on, so the next screen keeps multi or single selection.
   */
  private void sendColors(final int[] array) {
    final ObjectList list = new ObjectList(3);
    list.add(this.itemData);
    list.add(this.hero);
    list.add(array);
    final int n = this.selectAll ? -1 : -2;
    this.navigator.send((short) 91, (short) n, list, true);
  }

  /**
   * Collects the wrapped entries whose toggle is on, in row order; the result is empty when none
   * are on.
   */
  private ItemColorEntry[] getSelectedColors() {
    final ObjectList list = new ObjectList();
    for (int i = 0; i < this.colorItems.length; ++i) {
      if (this.colorItems[i].expanded) {
        list.add(this.colorItems[i].item);
      }
    }

    final ItemColorEntry[] itemColorEntryArray = new ItemColorEntry[list.size()];
    for (int j = 0; j < itemColorEntryArray.length; ++j) {
      itemColorEntryArray[j] = (ItemColorEntry) list.get(j);
    }

    return itemColorEntryArray;
  }

  private void showItems(Fragment[] items, boolean selectable) {
    super.setItems(items, selectable);
  }
}
