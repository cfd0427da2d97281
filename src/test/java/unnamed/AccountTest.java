package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.CENTRE_SOFT;
import static unnamed.Emu.DOWN;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;
import static unnamed.Emu.UP;

import org.junit.Test;

/**
 * The user's jobs on the account settings (13), an achievement (71), a payment (64) and the
 * moderators' deal list (40, 56).
 */
public class AccountTest {
  @Test(timeout = 60000)
  public void theAnimationTimeAndTheNewPasswordAreKeptOnceTheServerAgrees() throws Exception {
    Emu.onMap(Emu.STATE);
    Emu.key(CENTRE_SOFT); // "Меню2"
    Emu.closeTip();
    Emu.pick("Настройки аккаунта");
    ProgramTest.reaches(13);
    Emu.key(DOWN);
    Emu.key(FIRE); // "Время анимации действия юнита"
    Emu.type("500");
    Emu.server.replies.add(new byte[2]);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=cai&ty=5&v=500", Emu.sent());
    assertTrue(Emu.shown().contains("Успешно сделано"));
    assertEquals(500, Services.getPlayerState().attempts);

    Emu.key(FIRE);
    Emu.key(UP);
    Emu.key(FIRE); // "Изменить пароль"
    Emu.type("newpass1");
    Emu.server.replies.add(new byte[2]);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=cai&ty=1&v=4707046e7a7e696f", Emu.sent()); // Box.reverseMix, CharCodec-hex encoded
    assertTrue(Emu.shown().contains("Успешно сделано"));
    assertEquals("newpass1", ProgramTest.stored().password);
  }

  @Test(timeout = 60000)
  public void anAchievementShowsItsStepsAndTheOwnProgress() throws Exception {
    SocialTest.opensTheOwnProfile(); // gup
    ProgramTest.reaches(24);
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0005 01 01 03 01"), Emu.str("Первый бой")));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Достижения");
    Emu.closeTip();
    Emu.sent(); // gur
    ProgramTest.reaches(41);
    Emu.shown();
    // its text, the level reached, for the own account the score and the progress, then the steps
    Emu.server.replies.add(Emu.cat(Emu.hex("0000"), Emu.str("Победите в бою"), Emu.hex("01 0007 00000002 03"),
        Emu.str("1 бой"), Emu.str("10 боёв"), Emu.str("100 боёв")));
    Emu.key(FIRE); // "Первый бой"
    ProgramTest.reaches(71);
    assertEquals("a=guri&n=746573746572&rid=3", Emu.sent());
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Победите в бою") && shown.contains("(2) 10 боёв") && shown.contains("100 боёв"));
    assertEquals(7, Services.getPlayerState().score);
  }

  /** Logs in as one who may confirm payments and opens the payment history (63) with this reply. */
  static void opensThePayments(byte[] history) throws Exception {
    byte[] state = Emu.STATE.clone();
    state[56] = 2; // unitMask, the 2-byte int at 55: 2 lets the player confirm payments
    Emu.onMap(state);
    Emu.key(CENTRE_SOFT); // "Меню2"
    Emu.closeTip();
    Emu.server.replies.add(ShopTest.SHOP);
    Emu.pick("Лавка Востока");
    Emu.sent(); // gdoi
    ProgramTest.reaches(25);
    Emu.server.replies.add(history);
    Emu.keys(DOWN, 6);
    Emu.key(FIRE); // "История платежей"
    Emu.sent(); // gph
    ProgramTest.reaches(63);
    Emu.shown();
  }

  @Test(timeout = 60000)
  public void aPaymentIsConfirmedWithTheCreditedSumAndAnotherRejected() throws Exception {
    opensThePayments(Emu.cat(Emu.hex("0000 0002 02"), ShopTest.payment(31, "500"), ShopTest.payment(32, "700")));
    Emu.key(FIRE); // the first payment
    ProgramTest.reaches(64);
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Подтвердить");
    Emu.server.replies.add(Emu.hex("0000 002D")); // the coins credited: 45
    Emu.type("450");
    assertEquals("a=acpa&id=31&sum=450", Emu.sent());
    ProgramTest.reaches(63);

    Emu.key(DOWN);
    Emu.key(FIRE); // the second
    ProgramTest.reaches(64);
    Emu.key(LEFT_SOFT);
    Emu.pick("Отклонить");
    Emu.server.replies.add(new byte[2]);
    Emu.type("0");
    assertEquals("a=rejp&id=32&sum=0", Emu.sent());
    ProgramTest.reaches(63);
    Emu.shown();
    Emu.key(UP);
    Emu.key(FIRE); // the first again
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Статус: Подтверждён") && shown.contains("Зачисленная сумма: 450руб.")
        && shown.contains("Зачисленные монеты: 45") && shown.contains("Подтверждение: tester"));
  }

  @Test(timeout = 60000)
  public void thePayerOfAPaymentGetsAMessage() throws Exception {
    // a payment as ShopTest.payment, paid by vasya
    opensThePayments(Emu.cat(Emu.hex("0000 0001 01 0021 00"), Emu.str("500"), Emu.str("qiwi 79001234567"),
        Emu.str("01.02.2024"), Emu.hex("0000 0000"), Emu.str("tester"), Emu.str("vasya"), Emu.str(""), Emu.hex("0F 00 00")));
    Emu.key(FIRE); // the payment
    ProgramTest.reaches(64);
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Написать");
    Emu.waitFor(() -> Emu.display().getCurrent() != Emu.screen, "the message form");
    TextInputForm form = Services.getListLayoutHost().getCurrent();
    assertEquals("vasya", form.getText(0));
    form.setText(1, "Спасибо");
    Emu.server.replies.add(new byte[2]);
    Emu.type("vasya");
    assertEquals("a=sme&tar=7661737961&mes=a1bfb0c1b8b1be&rt=0&pl=0&c=10&cl=0&dun=", Emu.sent());
    assertTrue(Emu.shown().contains("Успешно сделано"));
  }

  @Test(timeout = 60000)
  public void aDealIsShownWithItsCheckAndTwoPlayersAreCompared() throws Exception {
    Emu.onMap(Emu.STATE);
    // total, unread, count, each deal: id, from, to, amount, unread, kind (1 gold, 3 an item), its date
    Emu.server.replies.add(Emu.hex("0000 00000002 0001 02 00000007 0000000B 00000016 00000064 01 01 0F0000"
        + " 00000008 00000016 0000000B 00000003 00 03 0F0000"));
    MarketTest.open(40, 1, null); // the older versions' map menu opened it
    assertEquals("a=gude&pid=0&pl=0&c=10", Emu.sent());
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Не просмотрено: 1") && shown.contains("11->22 100"));
    // passwords match, e-mails do not, 50.00% of the IPs, 4 matches
    Emu.server.replies.add(Emu.hex("0000 01 00 1388 0004"));
    Emu.key(FIRE);
    ProgramTest.reaches(56);
    assertEquals("a=gudei&id=7", Emu.sent());
    shown = Emu.shown();
    assertTrue(shown, shown.contains("ID сделки: 7") && shown.contains("Пароль: совпадают")
        && shown.contains("Email: не совпадают") && shown.contains("IP: 50.0% (4) совпадений"));
    Emu.key(CENTRE_SOFT); // "Назад"
    ProgramTest.reaches(40);
    assertTrue(Emu.shown().contains("Не просмотрено: 0"));

    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Проверка игроков");
    Emu.waitFor(() -> Emu.display().getCurrent() != Emu.screen, "the two ids");
    Services.getListLayoutHost().getCurrent().setText(1, "22");
    Emu.server.replies.add(Emu.hex("0000 00 01 0BB8 0002"));
    Emu.type("11");
    ProgramTest.reaches(56);
    assertEquals("a=cpmh&fid=11&sid=22", Emu.sent());
    shown = Emu.shown();
    assertTrue(shown, shown.contains("Проверка игроков") && shown.contains("IP: 30.0% (2) совпадений"));
  }
}
