/*
 * Lists every entry from ImageRegistry as a ListItem under a fixed title. Selecting a row does
 * nothing.
 */
package unnamed;

public final class SmileListMenu extends SelectableMenu {

  public SmileListMenu(GameContext2 context) {
    super(context);
  }

  public void init(short kind, ObjectList args) {
    if (kind == 1) {
      titleBar.setTitle("Список смайлов", false);
      super.setScrollSteps(new BaseOptions());
      final ImageEntry[] imageNames = ImageRegistry.getEntries();
      final ListItem[] rows = new ListItem[imageNames.length];
      for (int i = 0; i < imageNames.length; ++i) {
        rows[i] = new ListItem(imageNames[i]);
      }

      super.setItems(rows, false);
    }
  }

  /**
   * Left empty, so the list is view-only.
   */
  protected void onItemSelected(int index, String name) {
  }
}
