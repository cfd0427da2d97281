/*
 * Shows a player's profile, another's or the player's own, and runs the actions offered on it.
 * init takes the nick and sends a gup request; onResponse reads the reply into display rows,
 * stored in tabs, and answers later replies with local updates or a success message. Row selection
 * and menu commands open forms or navigate; forms return through onNumberEntered, which either
 * sends a profile edit or opens a confirmation whose id onConfirm turns into a request. Fields
 * such as editValue, editingProfile, currentTab, currency and addAmount carry state between these
 * steps, so a reply or confirmation reads what the earlier step stored.
 */
package unnamed;

final public class ProfileScreen
    extends SelectableMenu {
  final private MessageSender2 owner;
  private String nick = "";
  private String clan = "";
  private String editValue;
  private String mentor = "";
  /**
   * Resource code chosen in the resource menu, 1, 2 or 3, sent as cu when the addition is
   * confirmed.
   */
  private short currency;
  private int addAmount;
  private Point lockCode;
  private int lockLevel;
  private boolean clanLeader;
  /**
   * Read from the gup reply and set by an adtf reply; while true the add-friend entry is left out
   * of the main menu.
   */
  private boolean canAddFriend;
  final private TextBlock mainMenu;
  final private TextBlock resourceMenu;
  final private TextBlock mentorMenu;
  final private TextInputForm fieldRequest;
  final private TextInputForm signRequest;
  final private TextInputForm amountRequest;
  /**
   * Rows in the order onResponse built them; onItemSelected indexes into this array with the
   * selected position.
   */
  private Fragment[] tabs;
  /**
   * Row last selected; a cpi reply writes the new value into it unless the signature was edited.
   */
  private Fragment currentTab;
  private WrappedText signatureField;
  /**
   * True when the pending edit is the signature, set in sendEdit.
   */
  private boolean editingProfile;

  public ProfileScreen(GameContext2 context, MessageSender2 owner) {
    super(context);
    this.owner = owner;
    this.mainMenu = menuFactory.create();
    this.resourceMenu = menuFactory.create(new String[] {"золото", "Кристаллы", "МВ"});
    this.mentorMenu = menuFactory.create(new String[] {"Личное сообщ."});
    this.fieldRequest = new TextInputForm(25, "");
    this.signRequest = new TextInputForm(150, "Подпись");
    this.amountRequest = new TextInputForm(6, "Количество");
  }

  /**
   * Command 1 rebuilds the main menu before showing it, so its entries match the current profile
   * and permissions.
   */
  public void handleCommand(short command) {
    if (command == 1) {
      this.fillMainMenu(this.mainMenu);
    } else {
      super.handleCommand(command);
    }
  }

  /**
   * Only id 1 is handled, with the nick as the first argument; a nick that fails
   * GameUtils.isInvalidName gets a message and no request.
   */
  public void init(short id, ObjectList args) {
    if (id == 1) {
      this.nick = (String) args.get(0);
      this.showProfileInfo();
      super.setScrollSteps(new BaseOptions());
      if (GameUtils.isInvalidName(this.nick)) {
        this.dialogs.showMessage("В нике допустимы только латинские буквы, тире и цифры, а также ник должен содержать от 3 до 15 символов");
      } else {
        this.requestUpdate();
      }
    }

  }

/**
 * The gup branch must read the fields in the order below, because PacketReader advances one shared
 * position; a changed read shifts every later field.
 */
public void onResponse(PacketReader r, String cmd) {
  if (cmd == "gup") {

      ObjectList mainItems = new ObjectList();
      int mask = r.readInt();
      ObjectList flagNames = new ObjectList();

      int[] flags = RoleTables.getFlags();
      for (int i = 0; i < flags.length; i++) {

          if (GameUtils.hasAllFlags(mask, flags[i])) {

              // Matching flags 0 and 512 are left out of the list of role names.
              if (flags[i] != 0 && flags[i] != 512) {
                  flagNames.add(RoleTables.getName(flags[i]));
              }
          }
      } // for

      if (!flagNames.isEmpty()) {
          mainItems.add(new WrappedText(flagNames.join(", ")));
      }

      mentor = r.readString();
      // The mentor row appears only for a non-empty mentor, so later rows shift by one position
      // when it is absent.
      if (!mentor.equals("")) {
          mainItems.add(new StringProperty("Ментор", mentor));
      }

      clan = r.readString();
      mainItems.add(new StringProperty("Клан", clan));

      byte lock = r.readByte();
      mainItems.add(new IntProperty("Уровень замка", lock));

      // Lock coordinates are read only when player has flag 2, so the position of every later read
      // depends on this check.
      if (player.hasFlag(2)) {
          lockCode = GameUtils.readPoint(r);
          lockLevel = r.readByte();

          mainItems.add(new StringProperty("Замок",
              new StringBuffer().append(lockCode.toString()).append(" [").append(lockLevel).append("]").toString()));
      }

      mainItems.add(new StringProperty("Имя", r.readString()));

      mainItems.add(new StringProperty("Дата рождения", r.readString()));
      mainItems.add(new StringProperty("Откуда", r.readString()));

      Stats stats = GameUtils.readStats(r);
      mainItems.add(new StringProperty("Дата регистрации", Stats.format(stats, false, false)));

      int lastSeen = r.readInt32();
      String lastSeenText = GameUtils.formatDuration(lastSeen, true, false);
      mainItems.add(new StringProperty("Последний вход", new StringBuffer().append(lastSeenText).append(" назад").toString()));

      int chatMessages = r.readInt();
      mainItems.add(new IntProperty("Сообщений в чате", chatMessages));

      int forumMessages = r.readInt();
      mainItems.add(new IntProperty("Сообщений на форуме", forumMessages));

      short giftsGiven = r.readShort();
      short giftsReceived = r.readShort();
      mainItems.add(new StringProperty("Подарков сделал/получил",
          new StringBuffer().append(giftsGiven).append("/").append(giftsReceived).toString()));

      // The count is masked with 255, so a byte 0xC8 gives 200 entries rather than a negative
      // size.
      int[] achievements = new int[r.readByte() & 255];
      for (int i = 0; i < achievements.length; i++) {
          achievements[i] = r.readByte();
      }

      StepBuilder text = new StepBuilder();
      text.addText("Достижения:");
      text.addSpace();
      // Only as many entries as there are images are drawn, from the last index to the first with
      // spaces between: 3 values and 2 images draw index 1, then 0.
      int shown = Math.min(achievements.length, GameUtils.achievImages.length);
      for (int i = shown - 1; i >= 0; i--) {

          text.addNumber(achievements[i]);
          text.addImage(GameUtils.achievImages[i]);

          if (i > 0) {
              text.addSpace();
          }
      } // for

      mainItems.add(new BlockFragment("Достижения", text));
      mainItems.add(new TextFragment("Подпись"));

      // Kept so a signature edit and its cpi reply can read and update this row.
      signatureField = new WrappedText("Подпись", r.readString(), false);
      mainItems.add(signatureField);
      canAddFriend = r.readBoolean();
      clanLeader = r.readBoolean();

      // Redrawn because clanLeader, which adds an icon to the title, is known only now.
      showProfileInfo();

      tabs = GameUtils.toUnitArray(mainItems);
      super.setItems(tabs, true);
      return;

  } else if (cmd == "cpi") {
      // editValue was stored by sendEdit; currentTab must still be the row that opened the form.
      if (editingProfile) {
          signatureField.setText(editValue);
      }
      else {
          ( (StringProperty) currentTab).value = editValue;
      }
      return;

  } else if (cmd == "adtf") {
    // Falls through to the success message, as do sme, artp and cup; every other command returns
    // without a message.
    canAddFriend = true;

  } else if (cmd != "sme" && cmd != "artp" && cmd != "cup") {
    return;
  }

  dialogs.showMessage("Успешно сделано");
}

  /**
   * Forms are matched by identity or by formFactory type: type 3 goes to owner, type 2 is the
   * password form.
   */
  public void onNumberEntered(TextInputForm form) {
    if (form == this.fieldRequest) {
      this.sendEdit(form.getFieldLabel(0), form.getText(0), false);
    } else if (form == this.signRequest) {
      this.sendEdit("Подпись", form.getText(0), true);
    } else if (this.formFactory.matches(form, (short) 3)) {
      this.owner.handleIncomingMessage(form);
    } else if (form == this.amountRequest) {
      this.addAmount = this.amountRequest.getNumber(0);
      // Example: adding 100 shows Добавить 100, the currency suffix and the nick; dialog id 2
      // leads to onConfirm action 2.
      String message = new StringBuffer().append("Добавить ").append(this.addAmount).append(" ").append(GameUtils.suffixForTier(this.currency)).append(" ").append(this.nick).toString();
      this.dialogs.show(message, (short) 2);
    } else if (this.formFactory.matches(form, (short) 2)) {
      this.editValue = form.getText(0);
      String message = new StringBuffer().append("Изменить пароль ").append(this.nick).append(" на").append(" ").append(this.editValue).toString();
      // Dialog id 3 leads to onConfirm action 3, which sends this editValue.
      this.dialogs.show(message, (short) 3);
    }

  }

  /**
   * Action ids match those passed to dialogs.show: 1 add friend, 2 add resources, 3 change
   * password.
   */
  public void onConfirm(short action) {
    if (action == 1) {
      RequestBuilder request = new RequestBuilder("adtf");
      request.setEncoded("n", this.nick);
      request.setInt("pl", 0);
      request.setInt("c", 0);
      this.sender.send(request);
    } else if (action == 2) {
      RequestBuilder request = new RequestBuilder("artp");
      request.setEncoded("n", this.nick);
      request.setInt("cu", this.currency);
      request.setInt("co", this.addAmount);
      this.sender.send(request);
    } else if (action == 3) {
      RequestBuilder request = new RequestBuilder("cup");
      String password = Box.reverseMix(this.editValue);
      request.setEncoded("n", this.nick);
      request.setEncoded("p", password);
      this.sender.send(request);
    }

  }

  /**
   * Entries are matched by their visible text, so these strings must equal those placed in the
   * menus.
   */
  public void onCommand(TextBlock menu, String item) {
    if (menu == this.mainMenu) {
      if (item.equals("Обновить")) {
        this.requestUpdate();
        return;
      }

      if (item.equals("Достижения")) {
        ObjectList args;
        (args = new ObjectList(1)).add(this.nick);
        this.navigator.send((short) 41, (short) 1, args, true);
        return;
      }

      if (item.equals("Подарки")) {
        ObjectList args;
        (args = new ObjectList(1)).add(this.nick);
        this.navigator.send((short) 42, (short) 1, args, true);
        return;
      }

      if (item.equals("Личное сообщ.")) {
        TextInputForm form;
        (form = this.formFactory.create((short) 3)).setText(0, this.nick);
        this.screen.showOverlay(form);
        return;
      }

      if (item.equals("Добавить в друзья")) {
        this.dialogs.show(item, (short) 1);
        return;
      }

      if (item.equals("Ресурсы")) {
        this.fillMainMenu(this.resourceMenu);
        return;
      }

      if (item.equals("Изменить пароль")) {
        this.screen.showOverlay(this.formFactory.create((short) 2));
        return;
      }
    } else {
      // Each resource sets currency before showing the amount form, whose entry ends in
      // onNumberEntered.
      if (menu == this.resourceMenu) {
        if (item.equals("золото")) {
          this.currency = 1;
          this.screen.showOverlay(this.amountRequest);
          return;
        }

        if (item.equals("Кристаллы")) {
          this.currency = 2;
          this.screen.showOverlay(this.amountRequest);
          return;
        }

        if (item.equals("МВ")) {
          this.currency = 3;
          this.screen.showOverlay(this.amountRequest);
          return;
        }

        return;
      }

      // Opens a private message form addressed to the mentor rather than the profile owner.
      if (menu == this.mentorMenu && item.equals("Личное сообщ.")) {
        TextInputForm form;
        (form = this.formFactory.create((short) 3)).setText(0, this.mentor);
        this.screen.showOverlay(form);
      }
    }

  }

  public SoftKeyTexts getMenu() {
    SoftKeyTexts texts = super.getMenu();
    texts.leftText = "Меню";
    return texts;
  }

  /**
   * The index selects from tabs; labels decide the action, and editing is offered only when the
   * profile is the player's own.
   */
  final protected void onItemSelected(int index, String label) {
    this.currentTab = this.tabs[index];
    if (label.equals("Достижения")) {
      ObjectList args;
      (args = new ObjectList(1)).add(this.nick);
      this.navigator.send((short) 41, (short) 1, args, true);
    } else if (label.equals("Подарков сделал/получил")) {
      ObjectList args;
      (args = new ObjectList(1)).add(this.nick);
      this.navigator.send((short) 42, (short) 1, args, true);
    } else if (label.equals("Клан")) {
      if (!this.clan.equals("")) {
        ObjectList args;
        (args = new ObjectList(1)).add(this.clan);
        this.navigator.send((short) 43, (short) 1, args, true);
      }
    } else if (label.equals("Ментор")) {
      menuFactory.show(this.mentorMenu);
    } else if (this.nick.equals(this.player.nickname)) {
      // only the own profile can be edited
      if (label.equals("Имя") || label.equals("Откуда") || label.equals("Дата рождения")) {
        this.fieldRequest.setLabel2(0, label);
        // These three rows are built as StringProperty in onResponse, so the cast holds for them.
        this.fieldRequest.setText(0, ((StringProperty) this.currentTab).value);
        this.screen.showOverlay(this.fieldRequest);
        return;
      }

      if (label.equals("Подпись")) {
        this.signRequest.setText(0, this.signatureField.getText());
        this.screen.showOverlay(this.signRequest);
      }
    }

  }

  private void requestUpdate() {
    RequestBuilder request;
    (request = new RequestBuilder("gup")).setEncoded("n", this.nick);
    this.sender.send(request);
  }

  /**
   * Only the main menu is rebuilt; the resource and mentor menus keep the entries fixed in the
   * constructor.
   */
  private void fillMainMenu(TextBlock menu) {
    if (menu == this.mainMenu) {
      ObjectList items;
      (items = new ObjectList()).add("Обновить");
      items.add("Достижения");
      items.add("Подарки");
      if (!this.nick.equals(this.player.nickname)) {
        items.add("Личное сообщ.");
      }

      // Offered only on another player's profile while canAddFriend is false.
      if (!this.canAddFriend && !this.nick.equals(this.player.nickname)) {
        items.add("Добавить в друзья");
      }

      if (this.player.hasFlag(2)) {
        items.add("Ресурсы");
        items.add("Изменить пароль");
      }

      this.mainMenu.setLines(items);
    }

    menuFactory.show(menu);
  }

  private void showProfileInfo() {
    StepBuilder text;
    (text = new StepBuilder()).addText("Профиль");
    text.addSpace();
    text.addText(this.nick);
    if (this.clanLeader) {
      text.addSpace();
      text.addImage(GameUtils.online);
    }

    this.titleBar.show(text, false);
  }

  /**
   * Stores the value and kind before sending, so the cpi reply can apply them; a second edit sent
   * before that reply replaces them.
   */
  private void sendEdit(String label, String value, boolean signature) {
    this.editValue = value;
    this.editingProfile = signature;
    RequestBuilder request;
    (request = new RequestBuilder("cpi")).setEncoded("l", label);
    request.setEncoded("t", this.editValue);
    this.sender.send(request);
  }
}
