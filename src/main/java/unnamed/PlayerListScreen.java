/*
 * Shows a paged, searchable list of players. Paging and name search both go through
 * requestPlayerInfo, which sends "gap". The reply sets the total, the page and the rows. Tapping
 * another player stores selectedPlayer and opens playerMenu, and onCommand later reads that field.
 * "Написать" opens form 3, which is handed to listener when submitted, and "Профиль игрока" sends
 * the name to screen 24.
 */
package unnamed;

public final class PlayerListScreen extends PagedMenu {

  private TimeLeftRow[] players;
  private final MessageSender2 listener;
  private final TextBlock playerMenu;
  private TimeLeftRow selectedPlayer;

  public PlayerListScreen(GameContext2 context, MessageSender2 listener) {
    super(context);
    // Starting with an empty array lets paint run before the first reply without a null array.
    players = new TimeLeftRow[0];
    this.listener = listener;
    playerMenu = menuFactory.create(new String[] {
      "Написать",
      "Профиль игрока"
    });
  }

  public void init(short context, ObjectList params) {
    if (context == 1) {
      titleBar.setTitle("Список игроков", false);
      ScaledOption pageInfo = new ScaledOption(settings.getContentArea());
      pageInfo.enabled = false;
      setPageInfo(pageInfo);
      resetOffset();
      return;
    }
  }

  public void onResponse(PacketReader input, String context) {
    if (context == "gap") {
      int total = input.readInt();
      totalItems = total;
      int page = input.readInt();
      // The page comes from the reply, because a search sends offset -1.
      currentPage = page;
      players = GameUtils.readRegions(input);
      setItems(players, true);
      return;
    } else
    if (context == "sme") {
      dialogs.showMessage("Успешно сделано");
      return;
    }
  }

  public void paint(GraphicsContext g, Bounds bounds, int height) {
    // Give all rows the same name column width before drawing
    int maxNameWidth;
    // With no rows, the width pass is skipped and only the header and list are drawn.
    if (players.length > 0) {
      maxNameWidth = GameUtils.computeMaxId(players, g);
      for (int i = 0; i < players.length; i++) {
        players[i].setWidth(maxNameWidth);
      }
    }
    g.setColor(Colors.silver);
    // A centred header line is drawn above the list.
    g.drawCenteredText("ник, онлайн, послед. вход", bounds.width, height);
    // The list is drawn below the header, shifted down and shortened by one line.
    super.paint(g, bounds, height + bounds.lineHeight, bounds.contentHeight - bounds.lineHeight);
  }

  public void onNumberEntered(TextInputForm form) {
    if (formFactory.matches(form, (short) 3)) {
      listener.handleIncomingMessage(form);
      return;
    } else
    if (formFactory.matches(form, (short) 1)) {
      // A search asks for offset -1 along with the typed name.
      requestPlayerInfo(-1, form.getText(0));
      return;
    } else
      super.onNumberEntered(form);
  }

  public void onCommand(TextBlock menu, String label) {
    if (menu == commands) {
      if (label.equals("Перейти к...")) {
        // "Перейти к..." opens preset menu 1 through onAction.
        onAction(presetMenus.get((short) 1));
      } else
      if (label.equals("Найти игрока")) {
        screen.showOverlay(formFactory.create((short) 1));
      } else {
        super.onCommand(menu, label);
      }
    } else
    if (menu == playerMenu) {
      if (label.equals("Написать")) {
        TextInputForm form = formFactory.create((short) 3);
        form.setText(0, selectedPlayer.name);
        screen.showOverlay(form);
      } else
      if (label.equals("Профиль игрока")) {
        ObjectList params = new ObjectList(1);
        params.add(selectedPlayer.name);
        navigator.send((short) 24, (short) 1, params, true);
      }
    }
  }

  protected void onItemSelected(int index, String value) {
    // Rows for the player's own nickname and for "Neutral" open no menu.
    if (players[index].name.equals(player.nickname) || players[index].name.equals("Neutral"))
      return;
    selectedPlayer = players[index];
    onAction(playerMenu);
  }

  protected void onAction(TextBlock menu) {
    if (menu == commands) {
      ObjectList options = new ObjectList();
      super.addCommands(options);
      options.add("Найти игрока");
      options.add("Перейти к...");
      commands.setLines(options);
    }
    menuFactory.show(menu);
  }

  protected void onPageChanged(int pageNumber, int pageSize) {
    // Paging sends an empty name.
    requestPlayerInfo(pageNumber, "");
  }

  private void requestPlayerInfo(int offset, String name) {
    // The offset is stored before sending, so a search leaves it at -1.
    this.offset = offset;
    RequestBuilder request = new RequestBuilder("gap");
    request.setInt("pl", offset);
    request.setInt("c", pageSize);
    request.setEncoded("n", name);
    sender.send(request);
  }
}
