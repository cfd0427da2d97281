package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.Test;

/** The user's jobs on the "Общение" pages of the world map's menu (chats, players, friends, dialogs, ignore list) and the profile. */
public class SocialTest {
  /** A message as the chat replies carry it (GameUtils.readTile): id, flags, name, role, colour, stats, text. */
  static byte[] message(int id, String name, String text) {
    return Emu.cat(Emu.hex(String.format("%08X 00", id)), Emu.str(name), Emu.hex("0000 80 0F0000"), Emu.str(text));
  }

  static void opensTheSocialMenu() throws Exception {
    opensTheSocialMenu(Emu.STATE);
  }

  static void opensTheSocialMenu(byte[] state) throws Exception {
    Emu.onMap(state);
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Общение");
    Emu.closeTip();
  }

  @Test(timeout = 60000)
  public void aChatShowsTheChannelsMessagesAndSendsWhatTheUserTypes() throws Exception {
    opensTheSocialMenu();
    // total, page, then the page's messages
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 00000002 00000000 02"), message(7, "vasya", "Привет всем"),
        message(8, "petya", "Кто в клан")));
    Emu.pick("Общий чат");
    assertEquals("a=gme&pl=0&rt=1&c=10", Emu.sent());
    ProgramTest.reaches(5);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Привет всем"));
    assertTrue(shown, shown.contains("petya"));

    Emu.server.replies.add(Emu.cat(Emu.hex("0000 00000003 00000000 01"), message(9, "tester", "Добрый вечер")));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Написать");
    Emu.type("Добрый вечер");
    // the text goes CharCodec-hex encoded, each Cyrillic letter 896 lower: "Д" is 0x414 - 0x380
    assertEquals("a=sme&tar=4e65757472616c&mes=94beb1c0cbb920b2b5c7b5c0&rt=1&pl=0&c=10&cl=0&dun=", Emu.sent());
    shown = Emu.shown();
    assertTrue(shown, shown.contains("Добрый вечер"));
  }

  /** A row of the player list (GameUtils.readRegions): name, role, colour, online, last seen. */
  static byte[] player(String name) {
    return Emu.cat(Emu.str(name), Emu.hex("0000 80 01 00000000"));
  }

  @Test(timeout = 60000)
  public void thePlayerListTurnsToTheNextPage() throws Exception {
    opensTheSocialMenu();
    // total 25, page at 0, two rows
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0019 0000 02"), player("vasya"), player("petya")));
    Emu.pick("Список игроков");
    assertEquals("a=gap&pl=0&c=10&n=", Emu.sent());
    ProgramTest.reaches(11);
    assertTrue(Emu.shown().contains("vasya"));

    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0019 000A 01"), player("zoya")));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("След. стр.");
    assertEquals("a=gap&pl=10&c=10&n=", Emu.sent());
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("zoya") && !shown.contains("vasya"));
  }

  @Test(timeout = 60000)
  public void aFriendRequestIsAccepted() throws Exception {
    opensTheSocialMenu();
    // total, count, a friend: online, flags 1 (asks to be a friend), name, role, colour, last seen
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01 01 01"), Emu.str("vasya"), Emu.hex("0000 80 00000000")));
    Emu.pick("Список друзей");
    assertEquals("a=gufl&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(31);
    Emu.key(Emu.FIRE); // vasya
    Emu.pick("Добавить в друзья");
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=acfr&n=7661737961", Emu.sent());
    Emu.shown(); // waits for the reply
    Emu.key(Emu.FIRE); // vasya, now a friend
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Сделать заместителем") && shown.contains("Удалить из друзей")
        && !shown.contains("Добавить в друзья"));
  }

  /** A page of the dialog list: total, count, each partner's name, time since and a flag. */
  static byte[] dialogs(String... names) {
    byte[] page = Emu.hex(String.format("0000 %04X %02X", names.length, names.length));
    for (String name : names) page = Emu.cat(page, Emu.str(name), Emu.hex("0000 00"));
    return page;
  }

  @Test(timeout = 60000)
  public void theDialogListWritesToAPlayerAndDeletesTheDialog() throws Exception {
    byte[] state = Emu.STATE.clone();
    state[61] = 4; // role flags, the int32 at 59: 1024 puts "Диалоги" on the "Общение" page
    opensTheSocialMenu(state);
    Emu.server.replies.add(dialogs());
    Emu.pick("Диалоги");
    assertEquals("a=gdi&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(39);

    Emu.server.replies.add(dialogs("Vasya"));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Написать");
    Emu.waitFor(() -> Emu.display().getCurrent() != Emu.screen, "the message form");
    Services.getListLayoutHost().getCurrent().setText(1, "Привет"); // "Текст"
    Emu.type("Vasya"); // "Кому"
    // name and text go CharCodec-hex encoded, as every message does: the packing keeps no capitals or Cyrillic
    assertEquals("a=smgd&tar=5661737961&mes=9fc0b8b2b5c2&pl=0&c=10", Emu.sent());
    assertTrue(Emu.shown().contains("Vasya"));

    Emu.server.replies.add(dialogs());
    Emu.key(Emu.FIRE); // Vasya
    Emu.pick("Удалить");
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=ddi&n=5661737961&pl=0&c=10", Emu.sent());
    assertFalse(Emu.shown().contains("Vasya"));
  }

  /** From the map, "Меню2" → "Мой профиль" with the profile's reply; returns the request sent. */
  static String opensTheOwnProfile() throws Exception {
    Emu.onMap(Emu.STATE);
    Emu.key(Emu.CENTRE_SOFT); // "Меню2"
    Emu.closeTip();
    // roles, mentor, clan, castle level, name, birthday, home, registered, last seen, chat and forum
    // posts, gifts given and got, no achievement counts, signature, may add as friend, clan leader
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0000 80 80 01"), Emu.str("Вася"),
        Emu.hex("80 80 0F0000 00000000 0000 0000 0000 0000 00 80 00 00")));
    Emu.pick("Мой профиль");
    return Emu.sent();
  }

  @Test(timeout = 60000)
  public void theProfileOpensThePlayersAchievements() throws Exception {
    assertEquals("a=gup&n=746573746572", opensTheOwnProfile());
    ProgramTest.reaches(24);
    assertTrue(Emu.shown().contains("Вася"));

    // score, total, count, each achievement's id, level and name
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0005 01 01 03 01"), Emu.str("Первый бой")));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Достижения");
    Emu.closeTip();
    // the nickname goes CharCodec-hex encoded, as in the profile's own request
    assertEquals("a=gur&n=746573746572&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(41);
    assertTrue(Emu.shown().contains("Первый бой"));
  }

  @Test(timeout = 60000)
  public void aPlayerIsAddedToTheIgnoreListByName() throws Exception {
    opensTheSocialMenu();
    Emu.pick("След. стр.");
    Emu.server.replies.add(Emu.hex("0000 0000 00")); // total, no rows
    Emu.pick("Список игнора");
    assertEquals("a=gil&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(18);

    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01"), player("Vasya")));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Добавить в игнор");
    Emu.type("Vasya");
    Emu.key(LEFT_SOFT); // "Подтвердить"
    // the name goes CharCodec-hex encoded: the packing keeps no capitals
    assertEquals("a=ipl&tar=5661737961&pl=0&c=10", Emu.sent());
    assertTrue(Emu.shown().contains("Vasya"));
  }
}
