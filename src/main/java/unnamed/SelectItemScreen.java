/*
 * Generic picker that gets its items, a ShortPair callback, a title and a confirmation text from
 * onData(1). Selecting an item stores it. If the confirmation text is empty, the choice is
 * confirmed at once; otherwise a message box with code 1 asks first, and accepting it arrives as
 * onNotify(1). Confirming writes the item into callback.data and returns through
 * navigator.openCallback.
 */
package unnamed;

public final class SelectItemScreen extends ListScreen {

    private LayoutElement[] items;
    private LayoutElement selectedItem;
    private ShortPair callback;
    private String confirmAction;

    public SelectItemScreen(ContextBundle ctx) {
        super(ctx);
    }

    public final void onNotify(short code) {
        if (code == 1) {
            confirm();
        }
    }

    public final void onData(short code, ObjectList args) {
        if (code == 1) {
            // The argument order is items, callback, title, confirmation text; callers must build
            // args in that order.
            items = (LayoutElement[]) args.getAt(0);
            callback = (ShortPair) args.getAt(1);
            String title = (String) args.getAt(2);
            confirmAction = (String) args.getAt(3);
            titleBar.setTitle(title, false);
            softKeys.setSoftKeys("Выбрать", "Назад", "");
            super.setListInfo(new ListHeader());
            super.setItems(items, true);
        }
    }

    protected final void onItemSelected(int index, String label) {
        // The item is stored before any prompt, because confirm() reads the field later, when
        // onNotify arrives.
        selectedItem = items[index];
        if (confirmAction.equals("")) {
            confirm();
        } else {
            messageBox.show(confirmAction, (short) 1);
        }
    }

    private void confirm() {
        callback.data.setSelectedItem(selectedItem);
        navigator.openCallback(callback);
    }
}
