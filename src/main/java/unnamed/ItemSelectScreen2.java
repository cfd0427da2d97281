/*
 * Shows the groups from one data push as a checklist, toggles each group's visible flag in place,
 * and on confirm sends the stored category, subcategory and data list back over the server link.
 */
package unnamed;

public final class ItemSelectScreen2 extends ListScreen {

    private short category;
    private short subcategory;
    private ObjectList selectionData;
    private GroupList selection;

    public ItemSelectScreen2(ContextBundle ctx) {
        super(ctx);
    }

    public final void onData(short pushType, ObjectList batch) {
        if (pushType == 1) {
            category = batch.getShortAt(0);
            subcategory = batch.getShortAt(1);
            // Batch slots 2 and 3 must hold these list types, or the casts throw.
            selectionData = (ObjectList) batch.getAt(2);
            selection = (GroupList) batch.getAt(3);
            softKeys.set("Подтвердить", "Назад", "Выделить все");
            header.set("Выберите типы заданий", false);
            super.setListInfo(new ListHeader());
            super.setItems(selection.groups, true);
        }
    }

    public final void onCode(short code) {
        if (code == 1) {
            serverLink.send(category, subcategory, selectionData, false);
        } else if (code == 3) {
            // Select everything, or clear everything if all are already selected.
            GroupList groupList = selection;
            int allChecked = 1;
            for (int gi = 0; gi < groupList.groups.length; gi++) {
                // Example: [true, false, true] breaks here with allChecked 0, so all become true;
                // when all are true, all are cleared.
                if (!groupList.groups[gi].visible) {
                    allChecked = 0;
                    break;
                }
            }
            for (int gi = 0; gi < groupList.groups.length; gi++) {
                groupList.groups[gi].visible = allChecked == 0;
            }
        } else {
            super.onCode(code);
        }
    }

    protected final void onItemSelected(int itemIndex, String s) {
        // Works because the rows were set from selection.groups in the same order.
        selection.groups[itemIndex].visible = !selection.groups[itemIndex].visible;
    }
}
