/*
 * Shows a read-only list built from a title and a string array passed in params.
 */
package unnamed;

public final class TextListScreen extends SelectableMenu {

  public TextListScreen(GameContext2 context) {
    super(context);
  }

  public void init(short context, ObjectList params) {
    if (context == 1) {
      // Context 1 expects the title at index 0 and a String[] at index 1. Each line is wrapped
      // with an empty label.
      String title = (String) params.get(0);
      String[] lines = (String[]) params.get(1);
      titleBar.setTitle(title, false);
      WrappedText[] texts = new WrappedText[lines.length];
      for (int i = 0; i < lines.length; i++) {
        texts[i] = new WrappedText("", lines[i], true);
      }
      setScrollSteps(new BaseOptions());
      setItems(texts, false);
    }
  }

  /**
   * Selecting a line does nothing.
   */
  protected void onItemSelected(int index, String value) {}
}
