/*
 * Shows a player's profile as a list of label and value rows, and lets the viewer act on it
 * through menus, forms and confirmations. onData takes the nick, sets the header and sends a "gup"
 * request. onText rebuilds every row from the reply and also handles the replies to later actions.
 * Form input arrives in onSignal and asks for a confirmation, and onNotify sends the matching
 * query. Field edits go through sendEdit and are applied locally only when the "cpi" reply comes
 * back, using pendingValue, signature and el.
 */
package unnamed;

public final class PlayerProfileScreen extends ListScreen {
  /**
   * Receives the filled private-message form (form type 3) from onSignal.
   */
  private final ChatMessageSender owner;
  private String nick = "";
  private String clan = "";
  /**
   * Holds the value waiting for a server reply: the edited field text for "cpi", or the new
   * password shown in the "cup" confirmation and sent with it.
   */
  private String pendingValue;
  private String mentor = "";
  /**
   * Set to 1, 2 or 3 by the resources menu, then sent as "cu" with the amount in gold.
   */
  private short resourceType;
  private int gold;
  private Position officerChangePosition;
  /**
   * Read only when context flag 2 is set, and shown next to the position in brackets.
   */
  private int zeroCount;
  /**
   * When true, the main menu omits the add-friend entry. It is read from each "gup" reply and set
   * after an "adtf" success.
   */
  private boolean zero;
  /**
   * When true, showProfileInfo appends the online icon to the header.
   */
  private boolean first;
  private final ItemList mainMenu;
  private final ItemList resourcesMenu;
  private final ItemList mentorMenu;
  private final TextField infoForm;
  private final TextField signatureForm;
  private final TextField goldForm;
  /**
   * Same order as the rows passed to setItems, so onItemSelected can index it by list position.
   */
  private LayoutElement[] elements;
  /**
   * The element most recently selected; a "cpi" reply writes into it unless the edit was the
   * signature.
   */
  private LayoutElement el;
  private WrappedTextElement signatureElement;
  private boolean signature;

  public PlayerProfileScreen(ContextBundle bundle, ChatMessageSender owner) {
    super(bundle);
    this.owner = owner;
    this.mainMenu = menuFactory.createMenu();
    this.resourcesMenu = menuFactory.createMenu(new String[]{"золото", "Кристаллы", "МВ"});
    this.mentorMenu = menuFactory.createMenu(new String[]{"Личное сообщ."});
    this.infoForm = new TextField(25, "");
    this.signatureForm = new TextField(150, "Подпись");
    this.goldForm = new TextField(6, "Количество");
  }

  /**
   * Only code 1 is handled, with args[0] as the nick. The header is drawn before validation, and
   * an invalid nick shows a message and sends no request.
   */
  public final void onData(short code, ObjectList args) {
    if (code == 1) {
      this.nick = (String)args.getAt(0);
      this.softKeys.setLabels("Меню", "Назад", "");
      this.showProfileInfo();
      super.setListInfo(new ListHeader());
      if (GameUtils.isInvalidName(this.nick)) {
        this.notifier.showMessage("В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов");
      } else {
        this.requestUpdate();
      }
    }
  }

  public final void onText(ByteReader reader, String command) {
    // The "gup" reply is read in a fixed order that must match the sender's layout. Adding,
    // removing or reordering a read shifts every later field.
    if (command == "gup") {
      ObjectList items = new ObjectList();
      // A role is listed only when all of its bits are present in this mask.
      int roleMask = reader.readUnsignedShort();
      ObjectList roleNames = new ObjectList();
      int[] roles = RoleNames.getRoles();

      // roles 0 and 512 are never listed
      for(int i = 0; i < roles.length; ++i) {
        if (GameUtils.hasAllFlags(roleMask, roles[i]) && roles[i] != 0 && roles[i] != 512) {
          roleNames.add(RoleNames.getRoleName(roles[i]));
        }
      }

      if (!roleNames.isEmpty()) {
        items.add(new WrappedTextElement(roleNames.join(", ")));
      }

      // An empty mentor adds no row, so the mentor menu cannot be opened from the list.
      this.mentor = reader.readString();
      if (!this.mentor.equals("")) {
        items.add(new StringLabelElement("Ментор", this.mentor));
      }

      this.clan = reader.readString();
      items.add(new StringLabelElement("Клан", this.clan));
      int castleLevel = reader.readByte();
      items.add(new IntLabelElement("Уровень замка", castleLevel));
      // The position and count are present in the reply only when the same flag is set, so this
      // condition also decides how many bytes are read.
      if (this.context.hasFlag(2)) {
        this.officerChangePosition = GameUtils.readPoint(reader);
        this.zeroCount = reader.readByte();
        items.add(new StringLabelElement("Замок", this.officerChangePosition.toString() + " [" + this.zeroCount + "]"));
      }

      items.add(new StringLabelElement("Имя", reader.readString()));
      items.add(new StringLabelElement("Дата рождения", reader.readString()));
      items.add(new StringLabelElement("Откуда", reader.readString()));
      Name registered = GameUtils.readUnitStats(reader);
      items.add(new StringLabelElement("Дата регистрации", registered.format(false, false)));
      int lastLogin = reader.readInt();
      String lastLoginText = GameUtils.formatDuration(lastLogin, true, false);
      items.add(new StringLabelElement("Последний вход", lastLoginText + " назад"));
      int chatMessages = reader.readUnsignedShort();
      items.add(new IntLabelElement("Сообщений в чате", chatMessages));
      int forumMessages = reader.readUnsignedShort();
      items.add(new IntLabelElement("Сообщений на форуме", forumMessages));
      short giftsGiven = reader.readShort();
      short giftsReceived = reader.readShort();
      items.add(new StringLabelElement("Подарков сделал/получил", "" + giftsGiven + "/" + giftsReceived));
      // The count byte is followed by exactly that many achievement bytes.
      byte achievementCount = reader.readByte();
      int[] achievements = new int[achievementCount];

      for(int i = 0; i < achievements.length; ++i) {
        achievements[i] = reader.readByte();
      }

      DocumentBuilder doc = new DocumentBuilder();
      doc.appendWords("Достижения:");
      doc.appendGap();

      // Walks the achievements backwards, pairing achievement i with achievSprites[i], with a gap
      // between entries and none after index 0. With three entries the order is 2, 1, 0.
      for(int i = achievements.length - 1; i >= 0; --i) {
        doc.appendInt(achievements[i]);
        doc.appendKey(GameUtils.achievSprites[i]);
        if (i > 0) {
          doc.appendGap();
        }
      }

      items.add(new LinkedBlockElement("Достижения", doc));
      items.add(new IconTextElement("Подпись"));
      // This reference is kept so that the signature form and the "cpi" reply can read and update
      // the row directly.
      this.signatureElement = new WrappedTextElement("Подпись", reader.readString(), false);
      items.add(this.signatureElement);
      // These two flags come last in the reply, so the header is redrawn after they are read to
      // pick up the online marker.
      this.zero = reader.readBoolean();
      this.first = reader.readBoolean();
      this.showProfileInfo();
      this.elements = GameUtils.listToArray(items);
      super.setItems(this.elements, true);
    } else if (command == "cpi") {
      // Relies on sendEdit having set signature and pendingValue, and on el still holding the row
      // that was selected when the edit began.
      if (this.signature) {
        this.signatureElement.setText(this.pendingValue);
      } else {
        ((StringLabelElement)this.el).value = this.pendingValue;
      }
    } else {
      // "adtf" also sets zero, so the next main menu drops the add-friend entry. "sme", "artp" and
      // "cup" only show the success message, and any other command is ignored.
      if (command == "adtf") {
        this.zero = true;
      } else if (command != "sme" && command != "artp" && command != "cup") {
        return;
      }

      this.notifier.showMessage("Успешно сделано");
    }

  }

  /**
   * Code 1 opens the main menu and code 2 leaves the screen.
   */
  public final void onCode(short code) {
    if (code == 1) {
      this.showMenu(this.mainMenu);
    } else if (code == 2) {
      this.channel.goBack();
    }

  }

  /**
   * Routes each submitted form. The info form's label names the field being edited. The gold form
   * and form type 2 ask for confirmation with codes 2 and 3, which onNotify maps to "artp" and
   * "cup".
   */
  public final void onSignal(TextField form) {
    if (form == this.infoForm) {
      this.sendEdit(form.getLabel(0), form.getText(0), false);
    } else if (form == this.signatureForm) {
      this.sendEdit("Подпись", form.getText(0), true);
    } else {
      String question;
      if (this.formFactory.isForm(form, (short)3)) {
        this.owner.onChatMessage(form);
      } else if (form == this.goldForm) {
        this.gold = this.goldForm.getInt(0);
        // The question shows the amount, the suffix for the chosen resource type and the nick. The
        // amount is kept in gold until the confirmation arrives.
        question = "Добавить " + this.gold + " " + GameUtils.getResourceSuffix(this.resourceType) + " " + this.nick;
        this.notifier.showConfirm(question, (short)2);
      } else if (this.formFactory.isForm(form, (short)2)) {
        this.pendingValue = form.getText(0);
        question = "Изменить пароль " + this.nick + " на" + " " + this.pendingValue;
        this.notifier.showConfirm(question, (short)3);
      }
    }

  }

  /**
   * Code 1 comes from the add-friend confirmation, 2 from the resource amount and 3 from the
   * password change. Each reply is handled in onText, which shows the success message.
   */
  public final void onNotify(short code) {
    QueryBuilder query;
    if (code == 1) {
      query = new QueryBuilder("adtf");
      query.putEncoded("n", this.nick);
      query.put("pl", 0);
      query.put("c", 0);
      this.sender.send(query);
    } else if (code == 2) {
      query = new QueryBuilder("artp");
      query.putEncoded("n", this.nick);
      query.put("cu", this.resourceType);
      query.put("co", this.gold);
      this.sender.send(query);
    } else if (code == 3) {
      query = new QueryBuilder("cup");
      // The password is passed through encodeText before being put as an encoded field.
      String encodedPassword = GameUtils.encodeText(this.pendingValue);
      query.putEncoded("n", this.nick);
      query.putEncoded("p", encodedPassword);
      this.sender.send(query);
    }

  }

  public final void onChat(ItemList menu, String item) {
    ObjectList args;
    TextField form;
    // The main menu is rebuilt on every opening by showMenu, so only the entries present for the
    // current state can arrive here.
    if (menu == this.mainMenu) {
      if (item.equals("Обновить")) {
        this.requestUpdate();
      } else if (item.equals("Достижения")) {
        args = new ObjectList(1);
        args.add(this.nick);
        this.channel.openScreen((short)41, (short)1, args, true);
      } else if (item.equals("Подарки")) {
        args = new ObjectList(1);
        args.add(this.nick);
        this.channel.openScreen((short)42, (short)1, args, true);
      } else if (item.equals("Личное сообщ.")) {
        form = this.formFactory.getForm((short)3);
        form.setText(0, this.nick);
        this.navigator.showForm(form);
      } else if (item.equals("Добавить в друзья")) {
        this.notifier.showConfirm(item, (short)1);
      } else if (item.equals("Ресурсы")) {
        this.showMenu(this.resourcesMenu);
      } else if (item.equals("Изменить пароль")) {
        this.navigator.showForm(this.formFactory.getForm((short)2));
      }
    } else if (menu == this.resourcesMenu) {
      // All three resource choices open the same amount form and differ only in resourceType.
      if (item.equals("золото")) {
        this.resourceType = 1;
        this.navigator.showForm(this.goldForm);
      } else if (item.equals("Кристаллы")) {
        this.resourceType = 2;
        this.navigator.showForm(this.goldForm);
      } else if (item.equals("МВ")) {
        this.resourceType = 3;
        this.navigator.showForm(this.goldForm);
      }
    } else if (menu == this.mentorMenu && item.equals("Личное сообщ.")) {
      form = this.formFactory.getForm((short)3);
      form.setText(0, this.mentor);
      this.navigator.showForm(form);
    }

  }

  protected final void onItemSelected(int index, String title) {
    // el is stored before the title is checked, so a later "cpi" reply knows which row to update.
    this.el = this.elements[index];
    ObjectList args;
    if (title.equals("Достижения")) {
      args = new ObjectList(1);
      args.add(this.nick);
      this.channel.openScreen((short)41, (short)1, args, true);
    } else if (title.equals("Подарков сделал/получил")) {
      args = new ObjectList(1);
      args.add(this.nick);
      this.channel.openScreen((short)42, (short)1, args, true);
    } else if (title.equals("Клан")) {
      if (!this.clan.equals("")) {
        args = new ObjectList(1);
        args.add(this.clan);
        this.channel.openScreen((short)43, (short)1, args, true);
      }
    } else if (title.equals("Ментор")) {
      menuFactory.open(this.mentorMenu);
    } else if (this.nick.equals(this.context.players)) {
      if (title.equals("Имя") || title.equals("Откуда") || title.equals("Дата рождения")) {
        this.infoForm.setLabel(0, title);
        this.infoForm.setText(0, ((StringLabelElement)this.el).value);
        this.navigator.showForm(this.infoForm);
      } else if (title.equals("Подпись")) {
        this.signatureForm.setText(0, this.signatureElement.getText());
        this.navigator.showForm(this.signatureForm);
      }
    }

  }

  /**
   * Sends "gup" with the nick. The reply replaces every row through onText.
   */
  private void requestUpdate() {
    QueryBuilder query = new QueryBuilder("gup");
    query.putEncoded("n", this.nick);
    this.sender.send(query);
  }

  private void showMenu(ItemList menu) {
    ObjectList items;
    // Only the main menu is assembled here, from the nick, zero and context flag 2. The other
    // menus keep the fixed items set in the constructor.
    if (menu == this.mainMenu) {
      items = new ObjectList();
      items.add("Обновить");
      items.add("Достижения");
      items.add("Подарки");
      if (!this.nick.equals(this.context.players)) {
        items.add("Личное сообщ.");
      }

      if (!this.zero && !this.nick.equals(this.context.players)) {
        items.add("Добавить в друзья");
      }

      if (this.context.hasFlag(2)) {
        items.add("Ресурсы");
        items.add("Изменить пароль");
      }

      this.mainMenu.setItems(items);
    }

    menuFactory.open(menu);
  }

  private void showProfileInfo() {
    DocumentBuilder doc = new DocumentBuilder();
    doc.appendWords("Профиль");
    doc.appendGap();
    doc.appendWords(this.nick);
    if (this.first) {
      doc.appendGap();
      doc.appendKey(GameUtils.online);
    }

    this.infoPanel.setContent(doc, false);
  }

  /**
   * Stores the value and its target before sending, so the "cpi" reply can apply them. A second
   * edit sent before that reply overwrites both.
   */
  private void sendEdit(String field, String value, boolean isSignature) {
    this.pendingValue = value;
    this.signature = isSignature;
    QueryBuilder query = new QueryBuilder("cpi");
    query.putEncoded("l", field);
    query.putEncoded("t", this.pendingValue);
    this.sender.send(query);
  }
}
