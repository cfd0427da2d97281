/*
 * Read-only screen that lists wrapped text lines; the data holds the title at index 0 and a String
 * array of lines at index 1. Only type 1 builds the list.
 */
package unnamed;

public final class TextListMenu extends ListScreen {
    public TextListMenu(ContextBundle bundle) {
        super(bundle);
    }

    public final void onData(short type, ObjectList data) {
        if (type == 1) {
            String title = (String) data.getAt(0);
            String[] lines = (String[]) data.getAt(1);
            this.header.setSoftKeys("", "Назад", "");
            this.titleBar.setTitle(title, false);
            WrappedTextElement[] items = new WrappedTextElement[lines.length];

            for (int i = 0; i < lines.length; ++i) {
                items[i] = new WrappedTextElement("", lines[i], true);
            }

            super.setListInfo(new ListHeader());
            super.setItems(items, false);
        }
    }

    /**
     * Selecting a line has no effect.
     */
    protected final void onItemSelected(int index, String label) {
    }
}
