package unnamed;

/**
 * Shows the wallet list passed in from the shop. Selecting a row opens it in one reused input
 * form.
 */
public final class WalletScreen extends SelectableMenu {

  private LabelValueLine[] wallets;
  private final TextInputForm walletRow;

  public WalletScreen(GameContext2 context) {
    super(context);
    walletRow = new TextInputForm(30, "");
  }

  public void init(short context, ObjectList params) {
    if (context == 1) {
      titleBar.setTitle("Номера кошельков", false);
      wallets = (LabelValueLine[]) params.get(0);
      setScrollSteps(new BaseOptions());
      setItems(wallets, true);
    }
  }

  protected void onItemSelected(int index, String value) {
    // The entry's label goes into the label slot and its value into the text field.
    walletRow.setLabel2(0, wallets[index].label);
    walletRow.setText(0, wallets[index].value);
    screen.showOverlay(walletRow);
  }
}
