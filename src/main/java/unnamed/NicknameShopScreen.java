/*
 * Runs the shop screen for nickname changes and paid services. On init the screen requests shop
 * data, and the "gdoi" reply fills the prices, premium arrays, purchase text, wallet entries and
 * payment holder, then builds a seven-item menu. A nickname change takes four steps in order:
 * onItemSelected opens form 1, onNumberEntered validates the name and stores it in nickname,
 * onConfirm checks coins and sends "chni", and the "chni" reply copies the stored nickname into
 * the player, the saved settings and the terrain owners. The other items pass the stored reply
 * data to other screens through the navigator.
 */
package unnamed;

public final class NicknameShopScreen extends SelectableMenu {

  /**
   * This field and the others from the "gdoi" reply stay null until that reply arrives, and
   * onItemSelected passes them on unchanged.
   */
  private short[] premiumCounts;
  private short[] premiumValues;
  private String[] purchaseInfo;
  private String[] premiumNames;
  private int premiumPrice;
  private short nickPrice;
  private short colorPrice;
  private LabelValueLine[] walletEntries;
  private IntHolder payment;
  private boolean purchaseDone;
  /**
   * Holds the name typed in form 1 from validation until the "chni" reply, which carries only a
   * coin count and not the name.
   */
  private String nickname;

  public NicknameShopScreen(GameContext2 context) {
    super(context);
  }

  public void init(short tag, ObjectList params) {
    // Only tag 1 does anything: it sets the title and sends the request whose reply builds the
    // menu.
    if (tag == 1) {
      titleBar.setTitle("Лавка Востока", true);
      setScrollSteps(new BaseOptions());
      sender.send("gdoi");
    }
  }

  public void onResponse(PacketReader input, String tag) {
    if (tag == "chni") {
      // The reply's short replaces the local coin balance.
      player.coins = input.readShort();
      player.nickname = nickname;
      SavedData saved = settings.getData();
      saved.nickname = nickname;
      settings.save();
      // Rename the owner on the current cell and on every selected cell
      if (player.bank.contains(player.selectedUnit, player.position)) {
        // contains is checked first, so get is only called for keys that are present.
        TerrainInfo terrain = player.bank.get(player.selectedUnit, player.position);
        terrain.owner = nickname;
      }
      // Each entry of player.unit is cast to Point and treated like the current position.
      for (int i = 0; i < player.unit.size(); i++) {
        Point point = (Point) player.unit.get(i);
        if (player.bank.contains(player.selectedUnit, point)) {
          TerrainInfo terrain = player.bank.get(player.selectedUnit, point);
          terrain.owner = nickname;
        }
      }
      dialogs.showMessage("Успешно сделано");
      return;
    } else
    if (tag == "gdoi") {
      // Values are read in a fixed order that matches the reply layout, so moving one read shifts
      // every later value.
      player.coins = input.readShort();
      premiumPrice = input.readInt32();
      nickPrice = input.readSmallShort();
      colorPrice = input.readSmallShort();
      premiumCounts = input.readShortArray();
      premiumValues = input.readShortArray();
      premiumNames = input.readStringArray();
      purchaseInfo = input.readStringArray();
      // The entry count is a single byte, and each entry is read as label, value and highlight
      // flag.
      walletEntries = new LabelValueLine[input.readByte()];
      for (int i = 0; i < walletEntries.length; i++) {
        LabelValueLine line = new LabelValueLine();
        line.label = input.readString();
        line.value = input.readString();
        line.highlighted = input.readBoolean();
        walletEntries[i] = line;
      }
      // The number is wrapped in an IntHolder so the registration screen gets a shared holder and
      // not a bare value.
      payment = new IntHolder(input.readShort());
      purchaseDone = input.readBoolean();
      ObjectList shopItems = new ObjectList();
      // The nickname and colour items show text, a space, the price and a coin image. Their first
      // BlockFragment argument must equal the labels tested in onItemSelected, because selection
      // matches on that text.
      StepBuilder builder = new StepBuilder();
      builder.addText("Изменить ник");
      builder.addSpace();
      builder.addNumber(nickPrice);
      builder.addImage(GameUtils.coin);
      shopItems.add(new BlockFragment("Изменить ник", builder));
      builder = new StepBuilder();
      builder.addText("Изменить цвет ника");
      builder.addSpace();
      builder.addNumber(colorPrice);
      builder.addImage(GameUtils.coin);
      shopItems.add(new BlockFragment("Изменить цвет ника", builder));
      shopItems.add(new TextFragment("Премиум"));
      shopItems.add(new TextFragment("Информация о покупке"));
      shopItems.add(new TextFragment("Номера кошельков"));
      shopItems.add(new TextFragment("Зарегистрировать платеж"));
      shopItems.add(new TextFragment("История платежей"));
      super.setItemsFrom(shopItems, true);
    }
  }

  public void onNumberEntered(TextInputForm form) {
    if (formFactory.matches(form, (short) 1)) {
      nickname = form.getText(0);
      // An invalid name only shows a message. No confirmation opens, so nothing is sent, although
      // the nickname field has already been overwritten.
      if (GameUtils.isInvalidName(nickname)) {
        dialogs.showMessage("В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов");
        return;
      }
      // For example, "Abc" with nickPrice 50 gives "Изменить ник на Abc за 50 :east ".
      String question = new StringBuffer("Изменить ник на ").append(nickname).append(" за").append(" ").append(nickPrice).append(
        " :east").append(" ").toString();
      // Context 1 is the value onConfirm checks before sending the change.
      dialogs.show(question, (short) 1);
    }
  }

  public void onConfirm(short context) {
    if (context == 1) {
      // This is a local check: 40 coins against a price of 50 shows the message and sends nothing,
      // while exactly 50 passes.
      if (player.coins < nickPrice) {
        dialogs.showMessage("Недостаточно монет Востока");
        return;
      }
      RequestBuilder request = new RequestBuilder("chni");
      request.setEncoded("n", nickname);
      sender.send(request);
      return;
    }
  }

  protected void onItemSelected(int index, String value) {
    String[] info = {
      "Информация о покупке",
      "Номера кошельков",
      "Зарегистрировать платеж"
    };
    boolean done = purchaseDone;
    // Items are told apart by their label text and not by index.
    if (value.equals("Изменить ник")) {
      TextInputForm form = formFactory.create((short) 1);
      form.setText(0, player.nickname);
      screen.showOverlay(form);
      return;
    } else
    if (value.equals("Изменить цвет ника")) {
      ObjectList params = new ObjectList(1);
      params.addInt(colorPrice);
      // The colour price is the only parameter given to screen 95.
      navigator.send((short) 95, (short) 1, params, true);
      return;
    } else
    if (value.equals("Премиум")) {
      // Data goes in the order values, counts, names, then price.
      ObjectList premiumData = new ObjectList(4);
      premiumData.add(premiumValues);
      premiumData.add(premiumCounts);
      premiumData.add(premiumNames);
      premiumData.addInt(premiumPrice);
      navigator.send((short) 94, (short) 1, premiumData, true);
      return;
    } else
    if (value.equals("Информация о покупке")) {
      ObjectList infoParams = new ObjectList(2);
      infoParams.add("Информация о покупке");
      infoParams.add(purchaseInfo);
      navigator.send((short) 7, (short) 1, infoParams, true);
      return;
    } else
    if (value.equals("Номера кошельков")) {
      ObjectList params = new ObjectList(1);
      params.add(walletEntries);
      navigator.send((short) 62, (short) 1, params, true);
      return;
    } else
    if (value.equals("Зарегистрировать платеж")) {
      // Registration gets the wallet entries together with the payment holder.
      ObjectList paymentParams = new ObjectList(2);
      paymentParams.add(walletEntries);
      paymentParams.add(payment);
      navigator.send((short) 65, (short) 1, paymentParams, true);
    } else
    if (value.equals("История платежей")) {
      navigator.push((short) 63);
    }
  }
}
