package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.Test;

/** The user's jobs with the own troops: an attack on the map, the troops list (6) and the screens it opens. */
public class TroopsTest {
  /** A login reply like Emu.state with the region's tail (armies, other units, lands) and an animation period. */
  static byte[] state(String barracks, String objects, String tail) {
    StringBuilder cells = new StringBuilder();
    for (int i = 0; i < 289; i++) cells.append("0028");
    return Emu.hex("0000 005E 00000000 00 00 0000 80 000003E8 00000064 0064 0000 00000001 86746573746572 80 0032 0032 "
        + barracks + " 0000 010101010101 80 00 00 0000 0000 00000000 0032 00 " + objects + " 0032 0032" + cells + tail);
  }

  /** A "Воин" (type 2) of team 2 ("enemy") on (51,51), as readUnit reads it. */
  static String enemy(int id, String health) {
    return String.format("0088 0033 0033 00000002 %08X 02 00 0000 0000 0000 ", id) + health;
  }

  @Test(timeout = 60000)
  public void anAttackerThatPicksItsTargetHitsTheChosenUnitOfTheStack() throws Exception {
    // own unit 7 on (50,50), a "Егерь" (type 1: ability flag 64, picks its target, 3 moves); the
    // region: team 2 is "enemy", its units 9 and 10 on (51,51)
    MainMenuScreen map = Emu.onMap(state("000000", "01 0088 0032 0032 00000001 00000007 01 00 0000 0000 0000 000A",
        "01 00000002 85656E656D79 80 0002 " + enemy(9, "000A") + enemy(10, "000A") + " 00"));
    Emu.key(FIRE); // the own unit
    Emu.key('9'); // down-right, onto the enemy stack
    Emu.key(FIRE);
    ProgramTest.reaches(46);
    assertTrue(Emu.shown().contains("Выберите юнита"));
    UnitRoster stack = Services.getPlayerState().inventory.get(0, new Point(51, 51));
    Emu.key('4'); // from the middle unit (the stack's second) to its first
    int target = stack.get(0).strength;
    Emu.key(LEFT_SOFT); // "Подтвердить"
    // no cells asked for; one step: the attacker on (50,50) hits (51,51) for 7, the target's outcome (3 health left)
    Emu.server.replies.add(Emu.hex("0000 01 0032 0032 0002 FD 000000 0033 0033 0002 F9 000000 0000 0001 " + enemy(target, "0003")));
    Emu.key(LEFT_SOFT); // "Подтвердить": "Выбрать этого юнита"
    assertEquals("a=a&aid=7&tid=" + target + "&wa=51,51&ri=0&m=", Emu.sent());
    ProgramTest.reaches(100);
    Emu.waitFor(() -> stack.getByKey(target).maxHealth == 3, "the outcome applied");
    assertEquals(10, stack.getByKey(19 - target).maxHealth);
    assertEquals(7, map.selectedUnit.strength);
    assertEquals(new Point(50, 50), map.selectedCell);
    Emu.paint();
  }

  @Test(timeout = 60000)
  public void anotherPlayersStackOpensAsItsOwnersTroops() throws Exception {
    Emu.onMap(state("000000", MapTest.UNIT, "01 00000002 85656E656D79 80 0001 " + enemy(9, "000A") + " 00"));
    Emu.key('9'); // down-right, onto the enemy
    Emu.key(FIRE);
    ProgramTest.reaches(6);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Войска на клетке") && shown.contains("enemy"));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Профиль игрока");
    ProgramTest.reaches(24);
    assertTrue(Emu.sent().contains("656e656d79")); // the profile asks for enemy
  }

  /** Own unit 7, a "Воин" on the castle (50,50) with 8 attack, wearing a sword (item 501, attack 5). */
  static final String ARMED = "01 0188 0032 0032 00000001 00000007 02 00 0000 0008 0000 000A 01 01 000001F5 0004 00 0001 0005 0000 0000";

  /** Opens "Ваши войска" from the map's menu, the way the user does. */
  static void openTroops() throws Exception {
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Войска");
    Emu.pick("Ваши войска");
    ProgramTest.reaches(6);
  }

  @Test(timeout = 60000)
  public void aUnitIsRenamedAndThenDismissedFromTheTroopsList() throws Exception {
    Emu.onMap(state("000000", ARMED, "00 0000 00"));
    openTroops();
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Ваши войска") && shown.contains("1/1"));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Переименовать");
    Emu.type("Гром");
    Emu.server.replies.add(Emu.hex("0000 0005")); // the coins left
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=renu&uid=7&una=93c0bebc", Emu.sent()); // CharCodec hex, as every name goes out
    Emu.waitFor(Services.getDialog()::isDirty, "the success message");
    PlayerState player = Services.getPlayerState();
    assertEquals("Гром", player.inventory.get(0, new Point(50, 50)).get(0).name);
    assertEquals(5, player.coins);
    Emu.key(FIRE);

    Emu.key(LEFT_SOFT);
    Emu.pick("Уволить");
    Emu.server.replies.add(Emu.hex("0000 0032")); // 50 gold back
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=deu&un=7", Emu.sent());
    ProgramTest.reaches(100);
    assertEquals(1050, player.gold);
    assertTrue(player.getSelected().isEmpty());
    assertTrue(Emu.shown().contains("Возвращено 50"));
  }

  @Test(timeout = 60000)
  public void aUnitIsRetrainedAndItsSwordTakenOff() throws Exception {
    Emu.onMap(state("000000", ARMED, "00 0000 00")); // 100 coins
    openTroops();
    Emu.server.replies.add(Emu.hex("0000 02 03 04")); // the types it may take
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Переобучение");
    assertEquals("a=grut&id=7", Emu.sent());
    ProgramTest.reaches(47);
    Emu.key(Emu.DOWN);
    Emu.key(FIRE); // the second type (4)
    Emu.server.replies.add(Emu.hex("0000 0188 0032 0032 00000001 00000007 04 00" + ARMED.substring(ARMED.indexOf(" 0000 0008"))));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=cut&uid=7&tid=4", Emu.sent());
    ProgramTest.reaches(6);
    assertEquals(80, Services.getPlayerState().coins);
    Emu.key(FIRE); // "Успешно сделано"
    Emu.key(Emu.CENTRE_SOFT); // "Назад", to the map, and the list again with the retrained unit
    ProgramTest.reaches(100);
    openTroops();

    Emu.key(LEFT_SOFT);
    Emu.pick("Вещи юнита");
    ProgramTest.reaches(85);
    assertTrue(Emu.shown().contains("Меч"));
    Emu.key(FIRE);
    Emu.pick("Снять");
    Emu.server.replies.add(new byte[2]);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=uei&un=7&it=501", Emu.sent());
    CharacterStats unit = Services.getPlayerState().inventory.get(0, new Point(50, 50)).get(0);
    Emu.waitFor(() -> unit.equipment.length == 0, "the sword taken off");
    assertEquals("8 less the sword's 5", 3, unit.baseAttack);
    Emu.paint();
  }

  @Test(timeout = 60000)
  public void twoUnitsAreRentedForAWeekFromTheDeadRentedOnesMenu() throws Exception {
    // the armed unit, and a dead rented one (id 5, type 1) with no cell (-1,0)
    MainMenuScreen map = Emu.onMap(state("000000", "02" + ARMED.substring(2)
        + " 0088 FFFF 0000 00000001 00000005 01 00 0000 0000 0000 0000", "00 0000 00"));
    openTroops();
    Emu.key('4'); // left, to the dead unit
    // one term (7 days), one plan: rent (kind 1), no barracks needed, 5 coins, a "Воин" of no team to rent
    Emu.server.replies.add(Emu.hex("0000 01 00093A80 01 01 00 0005 008A 0000 0000 00000000 02 00 0000 0003 0002 000A"));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Аренда войск");
    assertEquals("a=gru", Emu.sent());
    ProgramTest.reaches(45);
    assertTrue(Emu.shown().contains("Аренда войск"));
    for (int id = 11; id <= 12; id++) {
      Emu.key(LEFT_SOFT); // "Аренда"
      Emu.pick("Аренда на 7 дней");
      Emu.server.replies.add(Emu.hex(String.format("0000 005F %08X FFFFFFFF", id))); // coins left, the new unit's id, no arrival time
      Emu.key(LEFT_SOFT); // "Подтвердить"
      assertEquals("a=ru&ty=2&d=604800", Emu.sent());
      Emu.waitFor(Services.getDialog()::isDirty, "the offer to go to the unit");
      if (id == 11) Emu.key(Emu.CENTRE_SOFT); // stay for one more
    }
    PlayerState player = Services.getPlayerState();
    assertEquals(95, player.coins);
    UnitRoster castle = player.inventory.get(0, new Point(50, 50));
    assertEquals(3, castle.size());
    assertEquals("the first rented unit kept", 11, castle.getByKey(11).strength);
    assertEquals("all three are ours", 3 + 1, player.getSelected().size());
    Emu.key(LEFT_SOFT); // "Подтвердить": to the unit
    ProgramTest.reaches(100);
    assertEquals(12, map.selectedUnit.strength);
    assertEquals(10, map.selectedUnit.maxHealth);
  }

  @Test(timeout = 60000)
  public void theFirstMoveInTheTrainingRoomExplainsTheSquares() throws Exception {
    Emu.home("tester");
    // the training room's layer 5, account tier 6 (training), the unit there
    byte[] login = state("000000", MapTest.UNIT, "00 0000 00");
    login[7] = 5; // layer 5 (after the reply marker and the client version)
    login[8] = 6; // tier 6
    Emu.server.replies.add(login);
    Emu.keys(Emu.DOWN, 2);
    Emu.key(FIRE); // "Войти"
    ProgramTest.reaches(102);
    Emu.server.requests.clear(); // the login
    Emu.closeTip();
    Emu.key(FIRE); // the unit
    Emu.closeTip(); // how to move
    Emu.key('6'); // right, to (51,50)
    StringBuilder cells = new StringBuilder();
    for (int i = 0; i < 17; i++) cells.append("0028");
    Emu.server.replies.add(Emu.hex("0000" + cells + "00 0000 00 00")); // the new column, no battle steps
    Emu.key(FIRE);
    String sent = Emu.sent();
    assertTrue(sent, sent.startsWith("a=m&un=7&wa=51,50&ri=5"));
    Emu.waitFor(Services.getDialog()::isDirty, "the tip");
    assertTrue(Emu.shown().contains("синими квадратами"));
    Emu.key(FIRE);
  }

  @Test(timeout = 60000)
  public void aScrollIsUsedOnAUnitFromTheTroopsList() throws Exception {
    Emu.onMap(state("000000", ARMED, "00 0000 00"));
    openTroops();
    Emu.server.replies.add(GoodsTest.SCROLLS);
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Использовать");
    Emu.pick("Свиток");
    Emu.sent(); // gusl
    ProgramTest.reaches(22);
    Emu.key(FIRE); // the scroll
    assertTrue(Emu.shown().contains("Использовать свиток на"));
    // the unit's attack, defence and experience, the scroll's duration, the page
    Emu.server.replies.add(Emu.hex("0000 000C 0002 0003 00015180 0000 00"));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    String sent = Emu.sent();
    assertTrue(sent, sent.startsWith("a=usc&un=7&scr=17&") && sent.endsWith("&pl=0&c=10"));
    CharacterStats unit = Services.getPlayerState().inventory.get(0, new Point(50, 50)).get(0);
    Emu.waitFor(() -> unit.weapon != null && unit.weapon.count == 10, "the scroll on the unit");
    assertEquals(12, unit.baseAttack);
    Emu.key(LEFT_SOFT); // "Подтвердить": "Перейти к юниту"
    ProgramTest.reaches(100);
  }

  @Test(timeout = 60000)
  public void aManuscriptIsUsedOnAUnitFromTheTroopsList() throws Exception {
    Emu.onMap(state("000000", ARMED, "00 0000 00"));
    openTroops();
    Emu.server.replies.add(Emu.hex("0000 01 01 01 0002")); // total, count, two of kind 1
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Использовать");
    Emu.pick("Манускрипт");
    assertEquals("a=guma&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(36);
    Emu.key(FIRE); // the manuscripts
    assertTrue(Emu.shown().contains("Использовать манускрипт на"));
    // kind 1: health, speed, attack, defence, experience; the page, one left
    Emu.server.replies.add(Emu.hex("0000 0000000F 0004 0009 0002 0003 01 01 01 0001"));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=usma&t=1&uid=7&pl=0&c=10", Emu.sent());
    CharacterStats unit = Services.getPlayerState().inventory.get(0, new Point(50, 50)).get(0);
    Emu.waitFor(() -> unit.health == 15, "the unit's new stats");
    assertEquals(9, unit.baseAttack);
    Emu.key(LEFT_SOFT); // "Подтвердить": "Перейти к юниту"
    ProgramTest.reaches(100);
  }
}
