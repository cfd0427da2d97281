package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.DOWN;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The user's jobs in the forum of the "Общение" menu: its sections (10), topics (79) and messages (80). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the search runs before any section was opened
public class ForumTest {
  /** A row of a topic page (gfpt): id, author, role, colour, status, flags, title, last update, posts. */
  static byte[] topic(int id, String author, int status, String title) {
    return Emu.cat(Emu.hex(String.format("%08X", id)), Emu.str(author), Emu.hex(String.format("0000 80 %02X 00", status)),
        Emu.str(title), Emu.hex("0F0000 0004"));
  }

  @Test(timeout = 60000)
  public void aSearchWarnsAnotherTopicsAuthorAndDeletesTheOwnTopic() throws Exception {
    byte[] state = Emu.STATE.clone();
    state[56] = 4; // account flags 4: a moderator who may warn, but not close others' topics
    SocialTest.opensTheSocialMenu(state);
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 01 03"), Emu.str("Общие вопросы"), Emu.hex("0002 0F0000")));
    Emu.pick("Форум");
    assertEquals("a=gfp", Emu.sent());
    ProgramTest.reaches(10);
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Поиск по заголовкам");
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0002 02"), topic(33, "vasya", 1, "Где найти кузницу"),
        topic(34, "tester", 0, "Моя кузница")));
    Emu.type("кузница");
    assertEquals("a=gfpt&pid=0&se=bac3b7bdb8c6b0&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(79);

    Emu.key(FIRE); // vasya's topic
    Emu.pick("Предупреждение");
    PanelFactory menus = Services.getViewFactory();
    Emu.waitFor(() -> menus.hasCurrent() && java.util.Arrays.asList(TextTables.banReasons).contains(menus.getCurrent().getSelectedLine()), "the reasons");
    Emu.pick("спам");
    assertTrue(Emu.shown().contains("Предупредить vasya по причине: спам"));
    Emu.server.replies.add(new byte[2]);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=wp&us=7661737961&re=c1bfb0bc", Emu.sent());
    assertTrue(Emu.shown().contains("Успешно сделано"));
    Emu.key(FIRE); // "ОК"

    Emu.key(DOWN);
    Emu.key(FIRE); // the own topic
    Emu.pick("Удалить тему");
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01"), topic(33, "vasya", 1, "Где найти кузницу")));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=dft&tid=34&pid=0&se=bac3b7bdb8c6b0&pl=0&c=10", Emu.sent());
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Где найти кузницу") && !shown.contains("Моя кузница"));
  }

  @Test(timeout = 60000)
  public void aTopicOfASectionOpensAndTakesANewMessage() throws Exception {
    SocialTest.opensTheSocialMenu();
    // the sections: count, then id, header, topic count and the last update
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 01 03"), Emu.str("Общие вопросы"), Emu.hex("0002 0F0000")));
    Emu.pick("Форум");
    assertEquals("a=gfp", Emu.sent());
    ProgramTest.reaches(10);
    assertTrue(Emu.shown().contains("Общие вопросы"));

    // total, count, a topic: id, author, role, colour, status, flags, title, last update, posts
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01 00000021"), Emu.str("vasya"), Emu.hex("0000 80 00 00"),
        Emu.str("Где найти кузницу"), Emu.hex("0F0000 0004")));
    Emu.key(FIRE); // the section
    assertEquals("a=gfpt&pid=3&se=&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(79);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Где найти кузницу") && shown.contains("vasya"));

    // total, page, count, the messages
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 0000 01"), SocialTest.message(7, "vasya", "В замке")));
    Emu.key(FIRE); // the topic: another's, so it opens at once
    assertEquals("a=gtm&tid=33&pl=-1&c=10", Emu.sent());
    ProgramTest.reaches(80);
    assertTrue(Emu.shown().contains("В замке"));

    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0002 0000 02"), SocialTest.message(7, "vasya", "В замке"),
        SocialTest.message(8, "tester", "Спасибо")));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Написать");
    Emu.type("Спасибо");
    assertEquals("a=atm&mtid=33&mes=a1bfb0c1b8b1be&tid=33&pl=-1&c=10", Emu.sent());
    assertTrue(Emu.shown().contains("Спасибо"));
  }
}
