package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.DOWN;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.Test;

/** The user's jobs on the castle (3), building (4), army hire (44) and retraining (47) screens, opened from the world map. */
public class ArmyTest {
  @Test(timeout = 60000)
  public void theCastleListsItsBuildingsAndUpgradesThePickedOne() throws Exception {
    Emu.onMap(Emu.STATE);
    // income 120, upkeep 150; the six buildings' values now, then after an upgrade (byte, byte,
    // short, byte, byte, byte each: resist %, units, gold, mana, item level 0-11, level); their
    // upgrade costs; the castle X each upgrade needs
    Emu.server.replies.add(Emu.hex("0000 0078 0096 0A 05 0064 03 02 01 0F 06 0096 04 03 02"
        + " 0064 00C8 012C 0190 01F4 0258 000A 000A 000A 000A 000A 000A"));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Ваш замок");
    assertEquals("a=gcin", Emu.sent());
    ProgramTest.reaches(3);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Ратуша 1 100 ")); // the town hall (kind 2): level 1, 100 gold
    assertTrue(shown, shown.contains("Итоговый доход: -30"));
    Emu.keys(DOWN, 2);
    Emu.key(FIRE); // the third building
    ProgramTest.reaches(4);
    Emu.key(FIRE); // "Улучшить до 2"
    Emu.waitFor(Services.getDialog()::isDirty, "the prompt");
    // the next level: its value, the castle X it needs, its cost; then the castle cell's level
    Emu.server.replies.add(Emu.hex("0000 00C8 0014 00000190 03"));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=upb&ty=2", Emu.sent());
    PlayerState player = Services.getPlayerState();
    Emu.waitFor(() -> player.unitLevels[2] == 2, "the building upgraded");
    assertEquals("1000 less its cost", 700, player.gold);
  }

  @Test(timeout = 60000)
  public void theHirePageShowsTheOffersAndHiresTheChosenUnit() throws Exception {
    MainMenuScreen map = Emu.onMap(Emu.state("00050A", "00", "0028")); // barracks for 5, 10 units alive at most
    // two offers, each: barracks level, cost, unit type, speed, attack, defence, health
    Emu.server.replies.add(Emu.hex("0000 02 01 0064 02 0005 000A 000C 0032 03 00C8 01 0005 000A 000C 0032"));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Войска");
    Emu.pick("Наем войск");
    assertEquals("a=gbu", Emu.sent());
    ProgramTest.reaches(44);
    String shown = Emu.shown(); // the page opens on the middle offer
    assertTrue(shown, shown.contains("Необходимо: Казармы 3"));
    assertTrue(shown, shown.contains("Стоимость: 200"));
    Emu.key('4'); // left, from the middle offer to the first
    Emu.key(FIRE);
    Emu.waitFor(Services.getDialog()::isDirty, "the prompt");
    // the hired unit (id 9, as GameUtils.readUnit reads it) in the castle, then the castle's region
    StringBuilder cells = new StringBuilder();
    for (int i = 0; i < 289; i++) cells.append("0028");
    Emu.server.replies.add(Emu.hex("0000 0088 0032 0032 00000001 00000009 02 00 0005 000A 000C 0032" + cells + "00 0000 00"));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=bu&ty=2", Emu.sent());
    Emu.waitFor(Services.getDialog()::isDirty, "the offer to go to the unit");
    assertEquals("1000 less its cost", 900, Services.getPlayerState().gold);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    ProgramTest.reaches(100);
    assertEquals(9, map.selectedUnit.strength);
    assertEquals(new Point(50, 50), map.selectedCell);
  }

  @Test(timeout = 60000)
  public void theHirePageWithNoOffersOffersOnlyBack() throws Exception {
    Emu.onMap(Emu.STATE);
    Emu.server.replies.add(Emu.hex("0000 00")); // no offers
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Войска");
    Emu.pick("Наем войск");
    assertEquals("a=gbu", Emu.sent());
    ProgramTest.reaches(44); // its frames drawn whole
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Назад") && !shown.contains("Нанять"));
    Emu.key(Emu.CENTRE_SOFT); // "Назад"
    ProgramTest.reaches(100);
  }

  @Test(timeout = 60000)
  public void aRetrainedUnitTakesItsNewType() throws Exception {
    Emu.onMap(TroopsTest.state("000000", MapTest.UNIT, "00 0000 00")); // a "Воин" (type 2), 100 coins
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Войска");
    Emu.pick("Ваши войска");
    ProgramTest.reaches(6);
    Emu.server.replies.add(Emu.hex("0000 02 03 04")); // the types it may take
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Переобучение");
    ProgramTest.reaches(47);
    Emu.server.requests.clear();
    // the unit, now a "Рыцарь" (type 4)
    Emu.server.replies.add(Emu.hex("0000 0088 0032 0032 00000001 00000007 04 00 0000 0000 0000 000A"));
    Emu.key(DOWN);
    Emu.key(FIRE); // the second type (4)
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=cut&uid=7&tid=4", Emu.sent());
    ProgramTest.reaches(6);
    PlayerState player = Services.getPlayerState();
    assertEquals(80, player.coins);
    assertEquals(4, player.inventory.get(0, new Point(50, 50)).get(0).attack);
    assertEquals(1, player.getSelected().size());
    assertEquals(4, ((UnitBinding) player.getSelected().get(0)).unit.attack);
  }
}
