/*
 * Shows one player's achievements as a paged list. onData (client id 1) stores the player name,
 * sets soft keys, title and a hint for the device's own player, then hands control to the base
 * screen. Page requests go out as "gur" queries via sendPage, and the menu refresh sends "uur".
 * Both replies are parsed in onText into the achievements array that onItemSelected indexes.
 */
package unnamed;

/** Экран достижений игрока. */
public final class AchievementsScreen
  extends PagedScreen
{ /** Вью подсказок. */
  private final HintView hintView;
  /** Имя игрока, чьи достижения просматриваются. */
  private String playerName;
  /** Достижения. */
  private Achievement[] achievements;
  
  public AchievementsScreen(final ContextBundle context, final HintView hintView) {
    super(context);
    this.hintView = hintView;
  }
  
  public final void onData(final short clientId, final ObjectList items) {
    // Data for any other client id is ignored.
    if (clientId != 1) return;
    
    // Показываем достижения.
    playerName = (String)items.getAt(0);
    session.setSoftKeys("Меню", "Назад", "");
    world.showMessage(new StringBuffer("Достижения ").append(playerName).toString(), false);
    
    // Для собственных достижений показываем подсказку.
    if (playerName.equals(device.playerName)) {
      hintView.show("За достижения вы получаете монеты Востока :восток . Статус достижений обновляется только вручную: при переходе к подробной информации о достижении и при нажатии \"Обновить все достижения\" в Меню");
    }
    
    super.onItemSelected(new ItemListScreen(ticker.getPlayers()));
    super.onSignal();
  }
  
  public final void onText(final ByteReader text, final String command) {
    if (command == "gur" || command == "uur") {
      // Restores the page saved in pageOffset before a refresh query was sent.
      currentPage = pageOffset;
      device.achievementTotal = text.readLong();
      totalItems = text.readInt();
      // Читаем список достижений из ответа.
      achievements = new Achievement[text.readInt()];
      for (int i = 0; i < achievements.length; i++) {
        // Each entry is read as two ints then a string; this order must match the reply layout.
        achievements[i] = new Achievement(text.readInt(), text.readInt(), text.readString());
      }
      super.showEntries(achievements, true);
    }
  }
  
  public final void onChat(final ItemList itemList, final String action) {
    if (itemList == buttons) {
      if (action.equals("Обновить все достижения")) {
        // Saves the current page so the "uur" reply can restore it in onText.
        pageOffset = currentPage;
        final QueryBuilder query = new QueryBuilder("uur");
        query.putEncoded("n", playerName);
        query.put("pl", currentPage);
        // Unlike sendPage, "c" carries totalPages rather than a per-page count.
        query.put("c", totalPages);
        map.send(query);
      } else super.onChat(itemList, action);
    }
  }
  
  protected final void fillMenu(final ItemList itemList) {
    if (itemList == buttons) { // Если кнопки.
      final ObjectList items = new ObjectList();
      super.addButtons(items);
      items.add((Object)"Обновить все достижения");
      buttons.setItems(items);
    }
    // Runs for every list, not only the buttons.
    units.fillMenu(itemList);
  }
  
  protected final void onItemSelected(final int index, final String caption) {
    // Запрашиваем подробности о выбранном достижении.
    final ObjectList items = new ObjectList(2);
    // The index refers to the last parsed page, so it must be below achievements.length.
    items.add(achievements[index]);
    items.add((Object)playerName);
    channel.sendPacket((short)71, (short)1, items, true);
  }
  
  protected final void sendPage(final int page, final int count) {
    final QueryBuilder query = new QueryBuilder("gur");
    query.putEncoded("n", playerName);
    query.put("pl", page);
    query.put("c", count);
    map.send(query);
  }
}
