package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.CENTRE_SOFT;
import static unnamed.Emu.DOWN;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;
import static unnamed.Emu.UP;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The user's jobs on the login screen, run through the started MIDlet and its game loop. */
public class ProgramTest {
  /** What a restarted program reads from the record store. */
  static SavedData stored() {
    return new ProfileStore(new RecordStorage(new Logger(), "DB_WTE")).getData();
  }

  static void reaches(int id) throws Exception {
    Emu.waitFor(() -> Emu.machine.getCurrentId() == id, "screen " + id);
    Emu.paint();
  }

  static byte[] sentCommand() throws Exception {
    return Arrays.copyOf(Emu.server.requests.poll(10, TimeUnit.SECONDS), 3);
  }

  @Test(timeout = 60000)
  public void startsToTheLoginFormAndDrawsIt() throws Exception {
    Emu.start(); // waits for screen 1, opened by the game loop that FendeLix.startApp starts
    assertEquals("first launch saves a device id", 10, stored().deviceId.length());
    Emu.home("");
    reaches(1);
  }

  @Test(timeout = 60000)
  public void aResumedProgramKeepsItsScreen() throws Exception {
    Emu.home("");
    reaches(1);
    org.microemu.MIDletAccess host = org.microemu.MIDletBridge.getMIDletAccess();
    host.pauseApp();
    host.startApp();
    reaches(1);
  }

  @Test(timeout = 60000)
  public void registeringANewUserOpensTheTrainingRoom() throws Exception {
    Emu.home("");
    Emu.server.replies.add(Emu.STATE);
    Emu.key(FIRE);
    Emu.type("tester");
    Emu.key(DOWN);
    Emu.key(FIRE);
    Emu.type("secret1");
    Emu.key(DOWN);
    Emu.key(FIRE);
    Emu.type("t@example.com");
    Emu.key(DOWN);
    Emu.key(FIRE); // "Зарегистрировать"
    assertArrayEquals("a=r&", Emu.hex("2EE72F"), sentCommand());
    reaches(102);
    assertEquals("tester", stored().nickname);
    assertEquals("secret1", stored().password);
  }

  @Test(timeout = 60000)
  public void loggingInOpensTheWorldMap() throws Exception {
    Emu.home("tester");
    Emu.server.replies.add(Emu.STATE);
    Emu.keys(DOWN, 2);
    Emu.key(FIRE); // "Войти"
    assertArrayEquals("a=l&", Emu.hex("2EE5AF"), sentCommand());
    reaches(100);
  }

  @Test(timeout = 60000)
  public void aNicknameOutsideTheRulesIsRefused() throws Exception {
    Emu.home("ab"); // a saved nickname that is too short
    Emu.keys(DOWN, 2);
    Emu.key(FIRE); // "Войти": LoginScreen's own check
    Emu.waitFor(Services.getDialog()::isDirty, "the nickname message");
    Emu.key(FIRE);
    Emu.keys(UP, 2);
    Emu.key(FIRE);
    Emu.type("a b"); // the nickname field's check
    Emu.waitFor(Services.getDialog()::isDirty, "the nickname message");
    assertTrue("nothing sent", Emu.server.requests.isEmpty());
    assertEquals(1, Emu.machine.getCurrentId());
  }

  @Test(timeout = 60000)
  public void aChangedSettingIsKeptAfterARestart() throws Exception {
    Emu.home("tester");
    Emu.keys(DOWN, 3);
    Emu.key(FIRE); // "Настройки"
    reaches(77);
    int spacing = Services.getDatabase().getData().config.third + 1;
    Emu.key(FIRE); // "Отступ между строками"
    Emu.key(FIRE); // "Изменить"
    Emu.type("" + spacing);
    Emu.waitFor(Services.getDialog()::isDirty, "the confirmation");
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals(spacing, stored().config.third);
    Emu.key(CENTRE_SOFT); // "Назад"
    reaches(1);
  }

  @Test(timeout = 60000)
  public void theVersionLineOpensTheChangelog() throws Exception {
    Emu.home("tester");
    Emu.keys(DOWN, 5); // past the form's last row to "Версия 88"
    Emu.key(FIRE);
    reaches(7);
    Emu.key(CENTRE_SOFT); // "Назад"
    reaches(1);
    Emu.key(UP); // focus back on the form, as the other tests expect
  }
}
