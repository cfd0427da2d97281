/*
 * Shows rows supplied by the caller and appends the chosen fragment to the caller's ArmyScenario
 * data before sending that scenario back through the navigator. The args are rows, target, title
 * and confirm message; an empty message skips the confirmation dialog.
 */
package unnamed;

public final class ChoiceListMenu extends SelectableMenu {

  private Fragment[] rows;
  private Fragment selected;
  private ArmyScenario target;
  private String confirmMessage;

  public ChoiceListMenu(GameContext2 context) {
    super(context);
  }

  public void init(short kind, ObjectList args) {
    if (kind == 1) {
      rows = (Fragment[]) args.get(0);
      target = (ArmyScenario) args.get(1);
      final String title = (String) args.get(2);
      confirmMessage = (String) args.get(3);
      titleBar.setTitle(title, false);
      super.setScrollSteps(new BaseOptions());
      super.setItems(rows, true);
    }
  }

  public void onConfirm(short kind) {
    if (kind == 1) {
      applySelection();
    }
  }

  protected void onItemSelected(int index, String name) {
    selected = rows[index];
    // With a non-empty message, the choice waits in selected until onConfirm(1) arrives.
    if (confirmMessage.equals("")) {
      applySelection();
    } else {
      dialogs.show(confirmMessage, (short) 1);
    }
  }

  private void applySelection() {
    target.data.add(selected);
    navigator.send(target);
  }
}
