/*
 * Shows a read-only list with one ListRow for each LabeledIcon returned by
 * KeyAliasRegistry.getAll(). The list is built when onData receives code 1.
 */
package unnamed;

public final class ItemListScreen2 extends ListScreen {

    public ItemListScreen2(ContextBundle ctx) {
        super(ctx);
    }

    public final void onData(short code, ObjectList args) {
        if (code == 1) {
            titleBar.setTitle("Список смайлов", false);
            softKeys.setSoftKeys("", "Назад", "");
            super.setListInfo(new ListHeader());
            LabeledIcon[] icons = KeyAliasRegistry.getAll();
            ListRow[] rows = new ListRow[icons.length];
            for (int i = 0; i < icons.length; i++) {
                rows[i] = new ListRow(icons[i]);
            }
            super.setItems(rows, false);
        }
    }

    /**
     * Selecting a row does nothing; the list is for viewing only.
     */
    protected final void onItemSelected(int index, String label) {
    }
}
