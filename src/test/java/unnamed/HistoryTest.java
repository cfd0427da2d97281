package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.CENTRE_SOFT;
import static unnamed.Emu.DOWN;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.Test;

/** The user's jobs on the attack history (8, 72), the ratings (9), the mines (32) and the clan's buildings (83). */
public class HistoryTest {
  @Test(timeout = 60000)
  public void anAttackFromTheHistoryIsShownOnTheMap() throws Exception {
    MainMenuScreen map = Emu.onMap(Emu.STATE);
    // one attack on us: bob's castle at (48,48) took 5 from ours at (52,53); no stats but the two always there
    Emu.server.replies.add(Emu.hex("0000 0001 01 00000001 02 01 0030 0030 83626F62 00 0000 0005 0000"
        + " 0034 0035 86746573746572 00 0000 FFFB 0000 0F 00 00"));
    Emu.key(CENTRE_SOFT); // "Меню2"
    Emu.closeTip();
    Emu.pick("История нападений");
    assertEquals("a=gah&ht=1&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(8);
    assertTrue(Emu.shown().contains("(52,53)"));
    Emu.key(FIRE);
    ProgramTest.reaches(72);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("1/1") && shown.contains("bob") && shown.contains("+5") && shown.contains("-5"));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Показать на карте");
    ProgramTest.reaches(100);
    assertEquals(new Point(52, 53), map.centerCell);
  }

  @Test(timeout = 60000)
  public void aPlayersProfileIsOpenedFromTheCastleRating() throws Exception {
    Emu.onMap(Emu.STATE);
    // rows from 0 of 2: 30 for bob, 25 for us
    Emu.server.replies.add(Emu.hex("0000 00000000 00000002 02 0000001E 83626F62 00000019 86746573746572"));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Рейтинг");
    Emu.pick("Рейтинг замков");
    assertEquals("a=gr&ty=2&n=&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(9);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Рейтинг замков") && shown.contains("bob") && shown.contains("30"));
    Emu.key(FIRE); // bob
    Emu.pick("Профиль игрока");
    ProgramTest.reaches(24);
    assertTrue(Emu.sent().contains("626f62")); // the profile asks for bob
  }

  @Test(timeout = 60000)
  public void anEmptyMineIsLeftFromTheMinesList() throws Exception {
    // the region: team 1 is us; our mine (type 4, level 1, income 100) on (55,55)
    StringBuilder cells = new StringBuilder();
    for (int i = 0; i < 289; i++) cells.append("0028");
    byte[] state = Emu.hex("0000 005E 00000000 00 00 0000 80 000003E8 00000064 000A 0000 00000001 86746573746572 80 0032 0032 "
        + "000000 0000 010101010101 80 00 00 0000 0000 00000000 0000 00 00 0032 0032" + cells
        + "01 00000001 86746573746572 80 0000 01 0037 0037 00000001 04 01 0064 80");
    Emu.onMap(state);
    Emu.server.replies.add(Emu.hex("0000 0078 0096 0A 05 0064 03 02 01 0F 06 0096 04 03 02"
        + " 0064 00C8 012C 0190 01F4 0258 000A 000A 000A 000A 000A 000A")); // the castle, as ArmyTest has it
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Ваш замок");
    Emu.sent();
    ProgramTest.reaches(3);
    Emu.server.replies.add(Emu.hex("0000 01 01 0037 0037 0064")); // one mine, its income
    Emu.keys(DOWN, 6);
    Emu.key(FIRE); // "Доход замка"
    assertEquals("a=gmil&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(32);
    Emu.key(FIRE);
    Emu.pick("Покинуть шахту");
    Emu.server.replies.add(Emu.hex("0000 0032 00 00")); // its income when neutral, the page now empty
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=lemi&x=55&y=55&pl=0&c=10", Emu.sent());
    TerrainInfo mine = Services.getPlayerState().bank.get(0, new Point(55, 55));
    Emu.waitFor(() -> mine.owner.equals("Neutral"), "the mine left");
    assertEquals(50, mine.income);
    assertEquals(0, mine.level);
    Emu.paint();
  }

  @Test(timeout = 60000)
  public void theClanHeadBuildsADefenceTotem() throws Exception {
    StringBuilder cells = new StringBuilder();
    for (int i = 0; i < 289; i++) cells.append("0028");
    // in clan "Horde", as its head (right 16)
    Emu.onMap(Emu.hex("0000 005E 00000000 00 00 0000 80 000003E8 00000064 000A 0000 00000001 86746573746572 85486F726465 0032 0032 "
        + "000000 0000 010101010101 80 00 00 0010 0000 00000000 0000 00 00 0032 0032" + cells + "00 0000 00"));
    Emu.key(CENTRE_SOFT); // "Меню2"
    Emu.closeTip();
    Emu.pick("Клан");
    ProgramTest.reaches(17);
    // the treasury: 1000 gold, 100 crystals; one building: a totem, not built, 50 crystals to build, +5 then
    Emu.server.replies.add(Emu.hex("0000 000003E8 00000064 00 01 05 00 02 00000032 00000000 00000005"));
    Emu.key(DOWN);
    Emu.key(FIRE); // "Состояние клана"
    assertEquals("a=gcls", Emu.sent());
    ProgramTest.reaches(82);
    Emu.key(DOWN);
    Emu.key(FIRE); // "Тотем 0"
    ProgramTest.reaches(83);
    Emu.key(FIRE);
    Emu.pick("Тотем на защиту");
    Emu.server.replies.add(Emu.hex("0000 0064 0A")); // the next upgrade's price and bonus
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=bclt&ty=2", Emu.sent());
    Emu.waitFor(() -> Emu.shown().contains("+10"), "the totem built");
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Улучшить до 2") && shown.contains("100"));
  }
}
