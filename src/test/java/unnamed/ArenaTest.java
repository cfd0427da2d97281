package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.DOWN;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.Test;

/**
 * The user's jobs on the screens that v88's map has no menu line for (the other versions' maps open
 * them): mass arena (21), mass deploy (61), challenge cup (52, 76, 53), rooms (58, 59, 60, 48) and
 * unit creation (55). Each is opened with the id and arguments its opener passes.
 */
public class ArenaTest {
  /** The 17x17 cells around a point (all tier 1 land) and an empty rest of the region. */
  static String region() {
    StringBuilder cells = new StringBuilder();
    for (int i = 0; i < 289; i++) cells.append("0028");
    return cells + " 00 0000 00";
  }

  /** Types into the two fields of the form the last key opened, as Emu.type does for one. */
  static void type(String first, String second) throws Exception {
    Emu.waitFor(() -> Emu.display().getCurrent() != Emu.screen, "a text form");
    TextInputForm form = Services.getListLayoutHost().getCurrent();
    form.setText(1, second);
    Emu.type(first);
  }

  /** Picks the one unit the unit picker (46) lists and confirms it. */
  static void pickTheUnit() throws Exception {
    ProgramTest.reaches(46);
    Emu.key(FIRE); // marked
    assertTrue(Emu.shown().contains("Выбрано: 1"));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    Emu.key(LEFT_SOFT); // "Подтвердить": "Выбрать этого юнита"
  }

  @Test(timeout = 60000)
  public void unitsSentToTheMassArenaAreThenDeployedToAnotherCell() throws Exception {
    Emu.onMap(Emu.state("000000", MapTest.UNIT, "0028"));
    Emu.machine.send((short) 21, (short) 1, null, true);
    ProgramTest.reaches(21);
    Emu.key(DOWN);
    Emu.key(FIRE); // "Отправить юнитов 1"
    // the arena's cell, 20 mana, the unit there, the region around the cell
    Emu.server.replies.add(Emu.hex("0000 0014 0014 14 01 0088 0014 0014 00000001 00000007 02 00 0000 0000 0000 000A" + region()));
    pickTheUnit();
    assertEquals("a=tuma&un=7", Emu.sent());
    ProgramTest.reaches(100);
    PlayerState player = Services.getPlayerState();
    assertEquals("the arena's layer", -1, player.selectedUnit);
    assertEquals(99, player.stone);
    assertEquals(new Point(20, 20), ((MainMenuScreen) Emu.machine.getCurrentState()).centerCell);

    Emu.machine.send((short) 61, (short) 1, null, true);
    ProgramTest.reaches(61);
    Emu.key(DOWN);
    Emu.key(FIRE); // "Координаты"
    type("25", "26");
    Emu.keys(DOWN, 2);
    Emu.key(FIRE); // "Юниты"
    pickTheUnit();
    ProgramTest.reaches(61);
    assertTrue(Emu.shown().contains("Юниты: 1"));
    Emu.key(LEFT_SOFT); // send
    Emu.server.replies.add(Emu.hex("0000 0019 001A 01 0088 0019 001A 00000001 00000007 02 00 0000 0000 0000 000A" + region()));
    Emu.key(LEFT_SOFT); // "Подтвердить": 7 mana
    assertEquals("a=luml&ml=0&x=25&y=26&ids=7", Emu.sent());
    ProgramTest.reaches(100);
    assertEquals(13, player.wood);
    assertEquals(7, player.inventory.get(-1, new Point(25, 26)).get(0).strength);
  }

  @Test(timeout = 60000)
  public void aNewCupDefenceIsSetUpAndTheCupsHistoryShown() throws Exception {
    Emu.onMap(Emu.state("000000", MapTest.UNIT, "0028"));
    // 5 attackers, 5 defenders, place 3, 1200 particles, old army kept, no attack on, defence
    // set up before, not being edited, 100 gold to fight
    Emu.server.replies.add(Emu.hex("0000 05 05 0003 04B0 01 00 01 00 0064"));
    Emu.machine.send((short) 52, (short) 1, null, true);
    assertEquals("a=gcci", Emu.sent());
    ProgramTest.reaches(52);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Место в рейтинге: 3") && shown.contains("Сразиться за 2 место (100")
        && shown.contains("Собрано частиц: 1200"));
    Emu.keys(DOWN, 2);
    Emu.key(FIRE); // "Организовать оборону"
    Emu.pick("Создать новую");
    pickTheUnit();
    ProgramTest.reaches(76);
    Emu.key(FIRE); // the unit turns aggressive
    Emu.key(LEFT_SOFT);
    // a partial state: layer 0, 1000 gold, 20 mana, the cell, no objects, the region
    Emu.server.replies.add(Emu.hex("0000 00 00000000 000003E8 14 0032 0032 00 0000 80 00" + region()));
    Emu.key(LEFT_SOFT); // "Подтвердить": "Начать расстановку"
    assertEquals("a=snccd&ids=7&ag=1", Emu.sent());
    ProgramTest.reaches(100); // the defence is set out on the map
    assertEquals(20, Services.getPlayerState().wood);

    Emu.server.replies.add(Emu.hex("0000 05 05 0003 04B0 01 00 01 00 0064"));
    Emu.machine.send((short) 52, (short) 1, null, true);
    assertEquals("a=gcci", Emu.sent());
    ProgramTest.reaches(52);
    // one defence, finished and won, against bob
    Emu.server.replies.add(Emu.hex("0000 0001 01 02 01 83626F62 01 0F 00 00"));
    Emu.keys(DOWN, 5);
    Emu.key(FIRE); // "История атак и обороны"
    assertEquals("a=gccah&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(53);
    assertTrue(Emu.shown().contains("bob"));
  }

  @Test(timeout = 60000)
  public void aCupFightWithTheOldArmyIsFoughtOnTheMap() throws Exception {
    Emu.onMap(Emu.state("000000", MapTest.UNIT, "0028"));
    Emu.server.replies.add(Emu.hex("0000 05 05 0003 04B0 01 00 01 00 0064")); // as above: place 3, old army kept
    Emu.machine.send((short) 52, (short) 1, null, true);
    assertEquals("a=gcci", Emu.sent());
    ProgramTest.reaches(52);
    Emu.key(DOWN);
    Emu.key(FIRE); // "Сразиться за 2 место"
    // a partial state: the battle's layer 3, 900 gold, 20 mana, its cell (20,30), no objects, the region
    Emu.server.replies.add(Emu.hex("0000 00 00000003 00000384 14 0014 001E 00 0000 80 00" + region()));
    Emu.pick("Использовать старый состав");
    assertEquals("a=sncca&ids=&uou=1", Emu.sent());
    ProgramTest.reaches(100);
    assertEquals(3, Services.getPlayerState().selectedUnit);
    assertEquals(new Point(20, 30), ((MainMenuScreen) Emu.machine.getCurrentState()).centerCell);
  }

  /** A room as GameUtils.readQuest reads it: id 42, any armoury, 4 players, "Arena" of the given owner. */
  static String room(String owner) {
    return "0000002A 00 04 85417265 6E61 " + owner + " 00 0F 00 00";
  }

  @Test(timeout = 60000)
  public void aRoomWithABetIsCreatedAndThenDeleted() throws Exception {
    Emu.onMap(Emu.state("000000", MapTest.UNIT, "0028")); // 1000 gold
    Emu.server.replies.add(Emu.hex("0000 00 0001 01" + room("83626F62"))); // the list: bob's room
    ObjectList stage = new ObjectList(1);
    stage.addInt(2); // the rooms of the arena (type 2)
    Emu.machine.send((short) 58, (short) 1, stage, true);
    assertEquals("a=gcrl&rc=2&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(58);
    assertTrue(Emu.shown().contains("Arena"));
    Emu.server.replies.add(Emu.hex("0000 01 01 03 05 00 85526F756E64")); // one round, "Round"
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Создать комнату");
    assertEquals("a=grtl&rc=2&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(59);
    Emu.key(FIRE); // the round
    ProgramTest.reaches(48);
    assertTrue(Emu.shown().contains("Настройки арены"));
    Emu.keys(DOWN, 8);
    Emu.key(FIRE); // "Ставка"
    Emu.type("50");
    assertTrue(Emu.shown().contains("Ставка 50"));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    pickTheUnit();
    Emu.server.replies.add(Emu.cat(Emu.hex("0000"), Emu.hex(room("86746573746572"))));
    assertEquals("a=crro&un=7&rti=3&mul=999&muc=99&tt=60&ur=0&res=0&scr=1&ren=1&fa=0&b=50", Emu.sent());
    ProgramTest.reaches(60);
    assertEquals("the bet", 950, Services.getPlayerState().gold);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Arena (tester) 1/4") && shown.contains("Ставка 50"));

    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Удалить комнату");
    Emu.server.replies.add(Emu.hex("0000 00 0000 00")); // back to the list, now empty
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=cacr&crid=42&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(58);
    assertTrue(!Emu.shown().contains("Arena"));
    assertEquals("the bet back", 1000, Services.getPlayerState().gold);
  }

  /** Opens "Создать комнату" on an empty room list (58) of the given type, which lists one round (59). */
  static void opensTheRoundsOfAnEmptyRoomList(int type) throws Exception {
    Emu.onMap(Emu.state("000000", MapTest.UNIT, "0028"));
    Emu.server.replies.add(Emu.hex("0000 00 0000 00")); // no rooms yet
    ObjectList stage = new ObjectList(1);
    stage.addInt(type);
    Emu.machine.send((short) 58, (short) 1, stage, true);
    ProgramTest.reaches(58);
    Emu.server.replies.add(Emu.hex("0000 01 01 03 05 00 85526F756E64"));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Создать комнату");
    ProgramTest.reaches(59);
  }

  @Test(timeout = 60000)
  public void aFixedArmyHoldsThirtySixUnitsOverAllItsStacks() throws Exception {
    opensTheRoundsOfAnEmptyRoomList(2);
    Emu.key(FIRE); // the round
    ProgramTest.reaches(48);
    Emu.key(FIRE); // "Фиксированная армия"
    Emu.server.replies.add(Emu.hex("0000 02 01 02")); // two unit types
    Emu.key(DOWN);
    Emu.key(FIRE); // "Состав армии"
    Emu.key(FIRE);
    type("1", "30");
    Emu.key(DOWN);
    Emu.key(FIRE);
    type("1", "30");
    assertTrue(Emu.shown().contains("Недопустимое количество юнитов"));
  }

  @Test(timeout = 60000)
  public void aNewTrialRoomShowsItsLevel() throws Exception {
    opensTheRoundsOfAnEmptyRoomList(7); // the trials' rooms
    Emu.server.requests.clear();
    Emu.server.replies.add(Emu.cat(Emu.hex("0000"), Emu.hex(room("86746573746572"))));
    Emu.key(FIRE); // the round
    Emu.type("1"); // "Уровень испытания"
    pickTheUnit();
    assertEquals("a=crro&un=7&rti=3&rl=1", Emu.sent());
    ProgramTest.reaches(60);
    assertTrue(Emu.shown().contains("Уровень испытания: 1"));
  }

  @Test(timeout = 60000)
  public void anAdminCreatesAUnitForAPlayer() throws Exception {
    Emu.onMap(Emu.STATE);
    Emu.machine.send((short) 55, (short) 1, null, true);
    ProgramTest.reaches(55);
    Emu.key(FIRE); // "Владелец"
    Emu.type("bob");
    Emu.key(DOWN);
    Emu.key(FIRE); // "Тип"
    Emu.type("3");
    Emu.key(DOWN);
    Emu.key(FIRE); // "Уровень"
    Emu.type("2");
    Emu.key(LEFT_SOFT);
    Emu.server.replies.add(new byte[2]);
    Emu.key(LEFT_SOFT); // "Подтвердить": "Создать юнита"
    assertEquals("a=crun&o=626f62&t=3&l=2&sl=0", Emu.sent());
    assertTrue(Emu.shown().contains("Успешно сделано"));
  }

  @Test(timeout = 60000)
  public void aUnitJoinsAnotherPlayersRoomForItsBet() throws Exception {
    Emu.onMap(Emu.state("000000", MapTest.UNIT, "0028")); // 1000 gold
    Emu.server.replies.add(Emu.hex("0000 00 0001 01" + room("83626F62"))); // the list: bob's room
    ObjectList stage = new ObjectList(1);
    stage.addInt(2);
    Emu.machine.send((short) 58, (short) 1, stage, true);
    Emu.sent();
    ProgramTest.reaches(58);
    // the room's details: bob in it, the room, its settings: level 999, 5 units, 60 s, no regen or
    // reduction, scrolls and rented units allowed, no fixed army, a bet of 20
    Emu.server.replies.add(Emu.hex("0000 01 01 83626F62" + room("83626F62") + " 03E7 05 003C 00 00 01 01 00 00000014"));
    Emu.key(FIRE); // bob's room
    assertEquals("a=gcri&crid=42&rc=2&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(60);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Arena (bob) 1/4") && shown.contains("Макс. кол-во юнитов: 5") && shown.contains("Ставка 20"));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Присоединиться");
    pickTheUnit();
    Emu.server.replies.add(new byte[2]);
    assertEquals("a=jocr&un=7&crid=42", Emu.sent());
    Emu.waitFor(() -> Emu.shown().contains("Arena (bob) 2/4"), "joined");
    assertEquals("the bet", 980, Services.getPlayerState().gold);
  }
}
