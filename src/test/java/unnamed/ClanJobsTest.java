package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.CENTRE_SOFT;
import static unnamed.Emu.DOWN;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.Test;

/** The user's jobs on a clan's own screens (members, rights, profile, treasury, lands, room, items, invites), opened from the clan menu (17). */
public class ClanJobsTest {
  /** A unit in the castle at (50,50), as GameUtils.readUnit reads it: id 9, a warrior (type 2) of level 5. */
  static final String UNIT = "0088 0032 0032 00000001 00000009 02 00 0005 000A 000C 0032";

  /** A login reply like Emu.STATE for a member of the clan "Орда": account flags (16: the clan's head), clan rights, the castle's units. */
  static byte[] member(int flags, int rights, String units) {
    return Emu.cat(Emu.hex("0000 005E 00000000 00 00 0000 80 000003E8 00000064 000A 0000 00000001 86746573746572"),
        Emu.str("Орда"), Emu.hex(String.format("0032 0032 000000 0000 010101010101 80 00 00 %04X %04X 00000000 0000 00 %s 0032 0032",
            flags, rights, units)), new byte[2 * 289], Emu.hex("00 0000 00"));
  }

  /** Logs in as the clan's head and opens the clan menu, whose rows are then: members, state, chat, lands, room, items, profile, ... */
  static void opensTheClanMenu(String units) throws Exception {
    Emu.onMap(member(16, 0, units));
    Emu.key(CENTRE_SOFT); // "Меню2"
    Emu.closeTip();
    Emu.pick("Клан");
    ProgramTest.reaches(17);
  }

  /** A reply that puts the player on the map at (16,18) with 4 mana: the point, mana, no units, the cells, nothing else. */
  static byte[] region(String head) {
    StringBuilder cells = new StringBuilder();
    for (int i = 0; i < 289; i++) cells.append("0000");
    return Emu.hex("0000 " + head + " 0010 0012 04 00" + cells + "00 0000 00");
  }

  /** A row of the member list (gcl): name, head, online, clan rights, castle number and place, last seen. */
  static byte[] row(String name, boolean head, int rights) {
    return Emu.cat(Emu.str(name), Emu.hex(String.format("%02X 01 %04X 01 0005 0007 00000E10", head ? 1 : 0, rights)));
  }

  @Test(timeout = 60000)
  public void theHeadGivesAMemberCrystalsAndChangesHisRights() throws Exception {
    opensTheClanMenu("00");
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 02 02"), row("tester", true, 0), row("vasya", false, 1)));
    Emu.key(FIRE); // "Участники клана"
    assertEquals("a=gcl&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(67);
    assertTrue(Emu.shown().contains("vasya [1] X5,Y7 1ч"));
    Emu.key(DOWN);
    Emu.key(FIRE); // vasya
    Emu.pick("Передать ресурсы");
    Emu.pick("Кристаллы");
    Emu.server.replies.add(new byte[2]);
    Emu.type("30");
    assertEquals("a=trcp&n=7661737961&cur=2&v=30", Emu.sent());
    Emu.waitFor(Services.getDialog()::isDirty, "the confirmation");
    assertEquals("100 less 30", 70, Services.getPlayerState().stone);

    Emu.key(FIRE); // "ОК"
    Emu.key(FIRE); // vasya
    Emu.pick("Изменить права");
    ProgramTest.reaches(49);
    Emu.key(DOWN);
    Emu.key(FIRE); // "Исключение из клана" added to his "Приглашения в клан"
    Emu.server.replies.add(new byte[2]);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=cucr&tar=7661737961&r=3", Emu.sent());
    assertTrue(Emu.shown().contains("Успешно сделано"));
  }

  @Test(timeout = 60000)
  public void theHeadRewritesTheClansDescriptionAndFillsTheTreasury() throws Exception {
    opensTheClanMenu("00");
    // army rating, head, members and places, description, founded (readStats: flags, three unused, day, month, year)
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0003"), Emu.str("tester"), Emu.hex("0C 14"), Emu.str("Сильный клан"),
        Emu.hex("00 00 00 00 0F 02 07DA")));
    Emu.keys(DOWN, 6);
    Emu.key(FIRE); // "Профиль клана"
    assertEquals("a=gcp&n=9ec0b4b0", Emu.sent());
    ProgramTest.reaches(43);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Участники клана: 12/20") && shown.contains("15 мар 2010") && shown.contains("Сильный клан"));
    Emu.keys(DOWN, 5);
    Emu.key(FIRE); // the description
    Emu.server.replies.add(new byte[2]);
    Emu.type("Лучший клан");
    assertEquals("a=ccpi&t=9bc3c7c8b8b920babbb0bd", Emu.sent());
    assertTrue(Emu.shown().contains("Лучший клан"));

    Emu.key(CENTRE_SOFT); // "Назад"
    ProgramTest.reaches(17);
    // the treasury's gold and crystals, a byte, two buildings: type, level, a byte, three times
    Emu.server.replies.add(Emu.hex("0000 000001F4 0000000A 01 02 01 03 00 FFFFFFFF 00000000 00000000 05 02 00 00000000 00000000 00000000"));
    Emu.keys(Emu.UP, 5); // from "Профиль клана"
    Emu.key(FIRE); // "Состояние клана"
    assertEquals("a=gcls", Emu.sent());
    ProgramTest.reaches(82);
    shown = Emu.shown();
    assertTrue(shown, shown.contains("Казна: 500") && shown.contains("Посольство: 3") && shown.contains("Тотем: 2"));
    Emu.key(FIRE); // "Казна"
    Emu.server.replies.add(new byte[2]);
    Emu.type("300");
    assertEquals("a=dct&gc=300", Emu.sent());
    assertTrue(Emu.shown().contains("Казна: 800"));
    assertEquals(700, Services.getPlayerState().gold);
  }

  /** Opens the clan lands (28) from the clan menu: land 7 of the clan "Орда" with 5 crystals, and land 9. */
  static void opensTheLands() throws Exception {
    // total, count, each land: number, two unused, crystals, owning clan
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 02 02 07 0000 0000 0005"), Emu.str("Орда"), Emu.hex("09 0000 0000 0000"), Emu.str("")));
    Emu.keys(DOWN, 3);
    Emu.key(FIRE); // "Клановые земли"
    assertEquals("a=gcll&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(28);
  }

  @Test(timeout = 60000)
  public void aClanLandShowsItsEnemiesAndIsVisited() throws Exception {
    opensTheClanMenu("01" + UNIT);
    opensTheLands();
    assertTrue(Emu.shown().contains("Земля 7 5 Клан Орда"));
    Emu.server.replies.add(Emu.hex("0000 0001 0088 0020 0021 0000000C 00000011 03 00 0004 000A 000C 0032")); // a barbarian
    Emu.key(FIRE); // land 7
    Emu.pick("Показать врагов");
    assertEquals("a=scle&li=7", Emu.sent());
    ProgramTest.reaches(6);
    assertTrue(Emu.shown().contains("Варвар"));
    Emu.key(CENTRE_SOFT); // "Назад"

    ProgramTest.reaches(28);
    Emu.server.replies.add(region(""));
    Emu.key(FIRE); // land 7
    Emu.pick("Перейти к земле");
    assertEquals("a=scl&li=7", Emu.sent());
    ProgramTest.reaches(100);
    assertTrue(Emu.shown().contains("X:16 Y:18"));
  }

  @Test(timeout = 60000)
  public void unitsSentToAClanLandLeaveTheCastleAndAreBroughtBack() throws Exception {
    opensTheClanMenu("01" + UNIT);
    PlayerState player = Services.getPlayerState();
    int world = player.selectedUnit;
    Point castle = new Point(50, 50);
    opensTheLands();
    Emu.key(FIRE); // land 7
    Emu.pick("Отправить юнитов");
    ProgramTest.reaches(46);
    Emu.key(FIRE); // the warrior
    Emu.key(LEFT_SOFT); // "Подтвердить"
    Emu.key(LEFT_SOFT); // "Выбрать этого юнита"
    ProgramTest.reaches(28);
    player.wood = 10; // mana, which only the map's replies bring
    Emu.server.replies.add(region("")); // the land's point, its mana 4, the map
    Emu.key(LEFT_SOFT); // "Отправить юнитов за 6 :mana"
    assertEquals("a=tucl&un=9&li=7", Emu.sent());
    ProgramTest.reaches(100);
    assertTrue(Emu.shown().contains("X:16 Y:18"));
    assertEquals(-2, player.selectedUnit);
    assertEquals(4, player.wood);
    assertTrue("the warrior left the castle", !player.inventory.contains(world, castle) || player.inventory.get(world, castle).size() == 0);

    opensTheClanMenu("00");
    opensTheLands();
    Emu.server.replies.add(Emu.hex("0000 01 0088 0010 0012 00000001 00000009 02 00 0005 000A 000C 0032")); // the warrior on the land
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Вернуть юнитов");
    assertEquals("a=gcluu", Emu.sent());
    ProgramTest.reaches(46);
    Emu.key(FIRE); // the warrior
    Emu.key(LEFT_SOFT); // "Подтвердить"
    Emu.key(LEFT_SOFT); // "Выбрать этого юнита"
    assertEquals("a=rucl&un=9", Emu.sent());
    ProgramTest.reaches(100);
    assertTrue(Emu.shown().contains("X:50 Y:50"));
    assertEquals(1, player.inventory.get(player.selectedUnit, castle).size());
  }

  @Test(timeout = 60000)
  public void unitsSentToTheClanRoomArePaidForAndShown() throws Exception {
    opensTheClanMenu("01" + UNIT);
    Emu.server.replies.add(Emu.hex("0000 02 05")); // 2 of 5 items given
    Emu.keys(DOWN, 4);
    Emu.key(FIRE); // "Клановая комната"
    assertEquals("a=gclri", Emu.sent());
    ProgramTest.reaches(33);
    assertTrue(Emu.shown().contains("2/5 убившему Люцифера"));
    Emu.key(DOWN);
    Emu.key(FIRE); // "Отправить юнитов"
    ProgramTest.reaches(46);
    Emu.key(FIRE); // the warrior
    Emu.key(LEFT_SOFT); // "Подтвердить"
    Emu.key(LEFT_SOFT); // "Выбрать этого юнита"
    ProgramTest.reaches(81);
    Emu.key(FIRE);
    Emu.type("3");
    assertTrue(Emu.shown().contains("3 x Воин (50,50) 5"));
    Emu.key(LEFT_SOFT);
    Emu.server.replies.add(region("FFFFFFFE"));
    Emu.key(LEFT_SOFT); // "Отправить юнитов за 30 :gold"
    assertEquals("a=sucr&un=9&cs=3", Emu.sent());
    ProgramTest.reaches(100);
    assertEquals(970, Services.getPlayerState().gold);
    assertEquals(-2, Services.getPlayerState().selectedUnit);
  }

  @Test(timeout = 60000)
  public void aClanItemIsHandedToAPickedMember() throws Exception {
    opensTheClanMenu("00");
    // coins, total, count, the items (GameUtils.readAbility)
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 000A 0002 02"), ItemsTest.item(501, 4, 5), ItemsTest.item(502, 2, 3)));
    Emu.keys(DOWN, 5);
    Emu.key(FIRE); // "Клановые вещи"
    assertEquals("a=gcit&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(88);
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 02"), Emu.str("tester"), Emu.str("vasya")));
    Emu.key(DOWN);
    Emu.key(FIRE); // the helmet
    assertEquals("a=gcm", Emu.sent());
    ProgramTest.reaches(38);
    Emu.key(DOWN);
    Emu.key(FIRE); // vasya
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 000A 0001 01"), ItemsTest.item(501, 4, 5)));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=tcicu&iid=502&n=7661737961&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(88);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Меч") && !shown.contains("Шлем"));
  }

  @Test(timeout = 60000)
  public void theHeadInvitesAPlayer() throws Exception {
    opensTheClanMenu("00");
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01"), Emu.str("petya"))); // total, count, the invited
    Emu.keys(DOWN, 8);
    Emu.key(FIRE); // "Приглашения в клан"
    assertEquals("a=gci&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(68);
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0002 02"), Emu.str("Vasya"), Emu.str("petya")));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Пригласить");
    Emu.type("Vasya");
    assertEquals("a=inpc&n=5661737961&pl=0&c=10", Emu.sent());
    assertTrue(Emu.shown().contains("Vasya"));
  }

  @Test(timeout = 60000)
  public void aPlayerWithNoClanDeclinesAnInviteAndAcceptsAnother() throws Exception {
    Emu.onMap(Emu.STATE);
    Emu.key(CENTRE_SOFT); // "Меню2"
    Emu.closeTip();
    Emu.pick("Клан");
    ProgramTest.reaches(17);
    // total, count, each invite: the clan, who invites
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 02 02"), Emu.str("Орда"), Emu.str("vasya"), Emu.str("Ящеры"), Emu.str("petya")));
    Emu.key(DOWN);
    Emu.key(FIRE); // "Приглашения в клан"
    assertEquals("a=gpci&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(69);
    assertTrue(Emu.shown().contains("Клан Ящеры, от petya"));
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 01 01"), Emu.str("Орда"), Emu.str("vasya")));
    Emu.key(DOWN);
    Emu.key(FIRE); // Ящеры
    Emu.pick("Отклонить");
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=rci&cln=afc9b5c0cb&pl=0&c=10", Emu.sent());
    assertTrue(!Emu.shown().contains("Ящеры"));
    Emu.server.replies.add(new byte[2]);
    Emu.key(FIRE); // Орда
    Emu.pick("Вступить в клан");
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=aci&cln=9ec0b4b0", Emu.sent());
    ProgramTest.reaches(17);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Орда") && shown.contains("Участники клана") && shown.contains("Выйти из клана"));
  }
}
