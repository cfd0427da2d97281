/*
 * Lists the wallets passed at index 0 of the data; selecting one opens a single shared text field
 * showing the wallet value under its title.
 */
package unnamed;

public final class WalletListMenu extends ListScreen {
    private final TextField entryView;
    private TextPairRow[] wallets;

    public WalletListMenu(ContextBundle bundle) {
        super(bundle);
        this.entryView = new TextField(30, "");
    }

    public final void onData(short type, ObjectList data) {
        if (type == 1) {
            this.header.setSoftKeys("", "Назад", "");
            this.titleBar.setTitle("Номера кошельков", false);
            this.wallets = (TextPairRow[]) data.getAt(0);
            super.setListInfo(new ListHeader());
            super.setItems(this.wallets, true);
        }

    }

    protected final void onItemSelected(int index, String label) {
        // The same field is reused, so each selection overwrites the previous value and label.
        this.entryView.setText(0, this.wallets[index].value);
        this.entryView.setLabel(0, this.wallets[index].title);
        this.navigator.push(this.entryView);
    }
}
