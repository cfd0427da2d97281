package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.Test;

/** The user's jobs in the forum of the "Общение" menu: its sections (10), topics (79) and messages (80). */
public class ForumTest {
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
