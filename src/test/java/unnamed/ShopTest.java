package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.CENTRE_SOFT;
import static unnamed.Emu.DOWN;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.Test;

/** The user's jobs in "Лавка Востока" (25): a new nickname, premium, the info pages, registering a payment, the payment history. */
public class ShopTest {
  /**
   * The shop's "gdoi" reply: coins, premium price, nick and colour prices, premium counts, values
   * and names, the purchase info lines, two wallets (label, number, instant), the instant limit, bought.
   */
  static final byte[] SHOP = Emu.cat(Emu.hex("0000 00C8 000003E8 0A 05 01 001E 01 0064 01"), Emu.str("Премиум"),
      Emu.hex("02"), Emu.str("Монеты приходят за час"), Emu.str("Пишите в поддержку"),
      Emu.hex("02"), Emu.str("qiwi"), Emu.str("79001234567"), Emu.hex("01"), Emu.str("wmr"), Emu.str("R1234"), Emu.hex("00"),
      Emu.hex("03E8 00"));

  static void opensTheShop() throws Exception {
    Emu.onMap(Emu.STATE);
    Emu.key(CENTRE_SOFT); // "Меню2"
    Emu.closeTip();
    Emu.server.replies.add(SHOP);
    Emu.pick("Лавка Востока");
    assertEquals("a=gdoi", Emu.sent());
    ProgramTest.reaches(25);
  }

  @Test(timeout = 60000)
  public void aNewNicknameIsBoughtAndKept() throws Exception {
    opensTheShop();
    Emu.key(FIRE); // "Изменить ник"
    Emu.type("tester2");
    Emu.server.replies.add(Emu.hex("0000 0028")); // the coins left: 40
    Emu.key(LEFT_SOFT); // "Подтвердить" the price, 10
    assertEquals("a=chni&n=74657374657232", Emu.sent());
    assertTrue(Emu.shown().contains("Успешно сделано"));
    assertEquals("tester2", Services.getPlayerState().nickname);
    assertEquals("tester2", ProgramTest.stored().nickname);
    assertEquals(40, Services.getPlayerState().coins);
  }

  @Test(timeout = 60000)
  public void premiumIsExtendedForItsPriceInCoins() throws Exception {
    opensTheShop(); // 200 coins
    Emu.keys(DOWN, 2);
    Emu.key(FIRE); // "Премиум"
    ProgramTest.reaches(94);
    assertTrue(Emu.shown().contains("Продлить на 30 дней за 100"));
    Emu.server.replies.add(Emu.hex("0000 0064 0000A8C0")); // the coins left, the premium left
    Emu.key(FIRE);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=prpr&d=30", Emu.sent());
    assertTrue(Emu.shown().contains("Успешно сделано"));
    assertEquals(100, Services.getPlayerState().coins);
  }

  @Test(timeout = 60000)
  public void theInfoPagesShowThePurchaseTextsAndTheWalletNumbers() throws Exception {
    opensTheShop();
    Emu.keys(DOWN, 3);
    Emu.key(FIRE); // "Информация о покупке"
    ProgramTest.reaches(7);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Информация о покупке") && shown.contains("Монеты приходят за час")
        && shown.contains("Пишите в поддержку"));
    Emu.key(CENTRE_SOFT); // "Назад"
    ProgramTest.reaches(25);

    Emu.key(DOWN);
    Emu.key(FIRE); // "Номера кошельков"
    ProgramTest.reaches(62);
    shown = Emu.shown();
    assertTrue(shown, shown.contains("qiwi 79001234567") && shown.contains("wmr R1234"));
    Emu.key(FIRE); // a wallet opens in a field, to copy its number
    Emu.waitFor(() -> Emu.display().getCurrent() != Emu.screen, "the wallet's field");
    assertEquals("79001234567", Services.getListLayoutHost().getCurrent().getText(0));
    Emu.type("79001234567");
  }

  @Test(timeout = 60000)
  public void aPaymentIsRegisteredWithItsDateWalletAndSum() throws Exception {
    opensTheShop();
    Emu.keys(DOWN, 5);
    Emu.key(FIRE); // "Зарегистрировать платеж"
    ProgramTest.reaches(65);
    Emu.key(FIRE); // "Дата и время"
    Emu.type("01.02.2024");
    Emu.key(DOWN);
    Emu.key(FIRE); // "Кошелёк": the shop's wallets to choose from
    ProgramTest.reaches(66);
    Emu.key(FIRE); // qiwi
    ProgramTest.reaches(65);
    Emu.key(DOWN);
    Emu.key(FIRE); // "Сумма платежа"
    Emu.type("500");
    Emu.key(LEFT_SOFT); // "Зарегистрировать"
    Emu.key(LEFT_SOFT); // "Подтвердить"
    String sent = Emu.sent(); // the wallet goes as its label, a space and its number
    assertTrue(sent, sent.startsWith("a=regp&sum=500&wn=qiwi") && sent.endsWith("79001234567&da=01.02.2024&ae=0&tar=tester"));
    assertTrue(Emu.shown().contains("Успешно сделано"));
    ProgramTest.reaches(25);
  }

  /** A row of the payment history: id, status, sum, wallet, date, credited sum and coins, recipient, payer, confirmer, stats. */
  static byte[] payment(int id, String sum) {
    return Emu.cat(Emu.hex(String.format("%04X 00", id)), Emu.str(sum), Emu.str("qiwi 79001234567"), Emu.str("01.02.2024"),
        Emu.hex("0000 0000"), Emu.str("tester"), Emu.str("tester"), Emu.str(""), Emu.hex("0F 00 00"));
  }

  @Test(timeout = 60000)
  public void aPendingPaymentIsDeletedFromTheHistory() throws Exception {
    opensTheShop();
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0002 02"), payment(31, "500"), payment(32, "700")));
    Emu.keys(DOWN, 6);
    Emu.key(FIRE); // "История платежей"
    assertEquals("a=gph&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(63);
    Emu.key(DOWN);
    Emu.key(FIRE); // the second payment
    ProgramTest.reaches(64);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Статус: Создан") && shown.contains("Сумма: 700"));

    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01"), payment(31, "500")));
    Emu.key(LEFT_SOFT); // "Удалить"
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=depa&id=32&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(63);
  }
}
