package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.Test;

/** A moderator's jobs on the "Общение" pages and in the help, a deputy's restrictions, and the status bar's notice icons. */
public class ModerationTest {
  /** Emu.STATE for a moderator: account flags (the short at 55) 2. */
  static byte[] moderator() {
    byte[] state = Emu.STATE.clone();
    state[56] = 2;
    return state;
  }

  @Test(timeout = 60000)
  public void aModeratorAppointsAModeratorAndBansAPlayer() throws Exception {
    SocialTest.opensTheSocialMenu(moderator());
    Emu.pick("След. стр.");
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01"), SocialTest.player("vasya"))); // total, the page
    Emu.pick("Список модераторов");
    assertEquals("a=gutl&ut=4&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(18);
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0002 02"), SocialTest.player("vasya"), SocialTest.player("Petya")));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Назначить на должность");
    Emu.type("Petya");
    Emu.key(LEFT_SOFT); // "Подтвердить"
    // the name goes CharCodec-hex encoded: the packing keeps no capitals
    assertEquals("a=chut&tar=5065747961&ut=4&add=1&pl=0&c=10", Emu.sent());
    assertTrue(Emu.shown().contains("Petya"));

    Emu.key(Emu.CENTRE_SOFT); // "Назад"
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Общение");
    Emu.pick("След. стр.");
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01"), SocialTest.player("vasya")));
    Emu.pick("Список забаненных");
    assertEquals("a=gbl&pl=0&c=10", Emu.sent());
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Забанить игрока");
    Emu.type("Petya");
    PanelFactory menus = Services.getViewFactory();
    Emu.waitFor(() -> menus.hasCurrent() && java.util.Arrays.asList(TextTables.banReasons).contains(menus.getCurrent().getSelectedLine()), "the reasons");
    Emu.pick("спам");
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0002 02"), SocialTest.player("vasya"), SocialTest.player("Petya")));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=ban&us=5065747961&d=0&re=c1bfb0bc&pl=0&c=10", Emu.sent());
    assertTrue(Emu.shown().contains("Petya"));
  }

  @Test(timeout = 60000)
  public void aFriendBecomesADeputyWithRestrictions() throws Exception {
    SocialTest.opensTheSocialMenu();
    // total, count, a friend: online, flags 4 (may be a deputy), name, role, colour, last seen
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01 01 04"), Emu.str("vasya"), Emu.hex("0000 80 00000000")));
    Emu.pick("Список друзей");
    assertEquals("a=gufl&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(31);
    Emu.key(FIRE); // vasya
    Emu.pick("Сделать заместителем");
    ProgramTest.reaches(54);
    Emu.key(FIRE); // "Клановые действия"
    Emu.keys(Emu.DOWN, 3);
    Emu.key(FIRE); // "Наем/увольнение юнитов"
    Emu.server.replies.add(new byte[2]);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=mfvl&n=7661737961&add=1&l=9", Emu.sent());
    ProgramTest.reaches(31);
    Emu.key(FIRE); // "ОК"
    Emu.key(FIRE); // vasya, now a deputy
    assertTrue(Emu.shown().contains("Ограничения заместителя"));
  }

  /** Taps the status bar's icon at this place (0 the first shown) where the last frame drew it. */
  static void tap(int icon) throws Exception {
    Emu.paint();
    java.lang.reflect.Field list = Painter.class.getDeclaredField("itemList");
    list.setAccessible(true);
    java.lang.reflect.Field rects = ItemListLayout.class.getDeclaredField("rects");
    rects.setAccessible(true);
    Rect at = ((Rect[]) rects.get(list.get(Emu.machine.getCurrentState().getPainter())))[icon];
    Thread.sleep(150); // the click delay
    Emu.screen.pointerReleased(at.x, at.y + at.height / 2);
  }

  @Test(timeout = 60000)
  public void theStatusBarsIconsOpenTheMessagesAttacksAndNews() throws Exception {
    Emu.onMap(Emu.STATE);
    // each reply's second byte is the notices: 1 messages, 2 attacks, 4 news, 8 orders, 16 chat, 32 clan chat
    Emu.server.replies.add(Emu.hex("003F 0000 00"));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Ваши вещи");
    Emu.sent();
    ProgramTest.reaches(14);

    Emu.server.replies.add(Emu.cat(Emu.hex("003F 00000001 00000000 01"), SocialTest.message(7, "vasya", "Привет")));
    tap(0);
    assertEquals("a=gme&pl=0&rt=2&c=10", Emu.sent()); // the inbox
    ProgramTest.reaches(5);
    assertTrue(Emu.shown().contains("Привет"));

    // total, count, an attack: an unused int, on a castle, both sides (cell, name, 3 shorts), the time
    Emu.server.replies.add(Emu.cat(Emu.hex("003F 0001 01 00000001 02 00 0010 0012"), Emu.str("vasya"),
        Emu.hex("00 0000 0005 0000 0020 0021"), Emu.str("tester"), Emu.hex("00 0000 0000 0000 00 00 1E 0C 0F 02 07DA")));
    tap(1);
    assertEquals("a=gah&ht=1&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(8);
    assertTrue(Emu.shown().contains("15 мар 2010"));

    Emu.server.replies.add(Emu.cat(Emu.hex("003F 0001 01"), SocialTest.message(9, "admin", "Новая версия")));
    tap(2);
    assertEquals("a=gne&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(12);
    assertTrue(Emu.shown().contains("Новая версия"));
  }

  @Test(timeout = 60000)
  public void aModeratorAddsAHelpEntry() throws Exception {
    Emu.onMap(moderator());
    Emu.key(Emu.CENTRE_SOFT); // "Меню2"
    Emu.closeTip();
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 01 01 03"), Emu.str("Бой"))); // total, count, a section: id, title
    Emu.pick("Справка");
    assertEquals("a=ghp&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(16);
    Emu.key(FIRE); // "Бой"
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 01 00000021"), Emu.str("Юниты ходят по очереди"))); // count, an entry: id, text
    Emu.pick("Перейти");
    assertEquals("a=ghpi&pid=3", Emu.sent());
    ProgramTest.reaches(57);
    Emu.server.replies.add(Emu.hex("0000 00000022")); // the new entry's id
    Emu.key(LEFT_SOFT); // "Добавить"
    Emu.type("Замок не сдаётся");
    assertEquals("a=ahe&pid=3&t=97b0bcbeba20bdb520c1b4b0d1c2c1cf", Emu.sent());
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Юниты ходят по очереди") && shown.contains("Замок не сдаётся"));
  }
}
