package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.CENTRE_SOFT;
import static unnamed.Emu.DOWN;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.Test;

/** The user's jobs with the nick colour, the forge, the auction history, the scrolls and the gifts. */
public class GoodsTest {
  @Test(timeout = 60000)
  public void aNickColourIsMixedAndBought() throws Exception {
    ShopTest.opensTheShop(); // 200 coins, the colour for 5
    Emu.key(DOWN);
    Emu.key(FIRE); // "Изменить цвет ника"
    ProgramTest.reaches(95);
    Emu.key(FIRE); // "Красный"
    Emu.type("255");
    Emu.keys(DOWN, 3);
    Emu.server.replies.add(Emu.hex("0000 00C3")); // the coins left
    Emu.key(FIRE); // "Изменить цвет ника"
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=chnc&c=ff0000", Emu.sent());
    assertTrue(Emu.shown().contains("Успешно сделано"));
    assertEquals(195, Services.getPlayerState().coins);
  }

  @Test(timeout = 60000)
  public void theForgeUpgradesAnAttackOfAUnitType() throws Exception {
    Emu.onMap(Emu.STATE); // 1000 gold, the forge at level 1
    Emu.key(CENTRE_SOFT); // "Меню2"
    Emu.closeTip();
    // count, a group: unit type 1 and one upgrade (level, price, bonus, the next level's bonus)
    Emu.server.replies.add(Emu.hex("0000 01 0001 01 00 00000064 0002 0003"));
    Emu.pick("Кузница");
    assertEquals("a=gsu", Emu.sent());
    ProgramTest.reaches(15);
    Emu.key(FIRE); // the unit type
    ProgramTest.reaches(78);
    assertTrue(Emu.shown().contains("Улучшить до 1"));

    Emu.server.replies.add(Emu.hex("0000 000000C8 0004")); // the next price and step
    Emu.key(FIRE);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=uus&uty=1&sty=0", Emu.sent());
    String shown = Emu.shown(); // level 1 now needs the forge at 2
    assertTrue(shown, shown.contains("Необходимо:") && shown.contains("+3"));
    assertEquals(900, Services.getPlayerState().gold);
  }

  @Test(timeout = 60000)
  public void aLotIsCancelledFromTheAuctionHistory() throws Exception {
    Emu.onMap(Emu.STATE);
    Emu.server.replies.add(Emu.hex("0000 0000 00")); // no lots
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Аукцион");
    Emu.sent(); // gad
    // total, count, a lot: id 77, status 1, an hour left, bid 100 in gold, cancellable, an item
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01 0000004D 01 00000E10 00000064 01 01 01"),
        ItemsTest.item(601, 4, 5)));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("История сделок");
    assertEquals("a=guad&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(74);
    Emu.key(FIRE); // the lot
    ProgramTest.reaches(75);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Отменить лот") && shown.contains("Лот 77") && shown.contains("Ставка: 100"));

    Emu.server.replies.add(Emu.hex("0000 0000 00"));
    Emu.key(LEFT_SOFT); // "Выбрать"
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=rad&id=77&gt=2&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(74);
  }

  @Test(timeout = 60000)
  public void theScrollsAreFilteredAndBoughtInTheScrollShop() throws Exception {
    String sent = opensTheScrolls();
    assertTrue(sent, sent.startsWith("a=gusl&abfi=63&") && sent.endsWith("&mipfi=0&midfi=0&pl=0&c=10"));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Фильтр");
    ProgramTest.reaches(37);
    Emu.key(FIRE); // "Атака" off
    Emu.server.replies.add(Emu.hex("0000 0000 00"));
    Emu.key(LEFT_SOFT); // "Выбрать"
    Emu.type("20"); // "Мин. сила свитка"
    assertEquals("a=gusl&abfi=62&mipfi=20&midfi=0&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(22);

    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Магазин свитков");
    ProgramTest.reaches(23);
    Emu.key(FIRE); // "Атака"
    Emu.key(LEFT_SOFT); // "Выбрать"
    Emu.pick("Далее");
    ProgramTest.reaches(97);
    Emu.server.replies.add(Emu.hex("0000 000003CA")); // the gold left
    Emu.key(LEFT_SOFT); // "Выбрать": the purchase prompt
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=busc&ab=1&po=10&du=86400&c=1", Emu.sent());
    assertTrue(Emu.shown().contains("Успешно сделано"));
    ProgramTest.reaches(23);
    assertEquals(970, Services.getPlayerState().gold);
  }

  @Test(timeout = 60000)
  public void aGiftIsDeletedFromTheOwnList() throws Exception {
    SocialTest.opensTheOwnProfile(); // gup
    // total, count, a gift: id, picture, sender, date, text
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01 00000005 03"), Emu.str("vasya"), Emu.hex("0F0000"),
        Emu.str("С днём рождения")));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Подарки");
    Emu.closeTip();
    assertEquals("a=gug&n=746573746572&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(42);
    assertTrue(Emu.shown().contains("от vasya"));
    Emu.key(FIRE); // the gift
    ProgramTest.reaches(84);
    assertTrue(Emu.shown().contains("С днём рождения"));

    Emu.server.replies.add(Emu.hex("0000 0000 00"));
    Emu.key(LEFT_SOFT); // "Удалить"
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=dgi&gid=5&n=746573746572&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(42);
  }

  /** A page of "Ваши свитки": total, count, scroll 17 (GameUtils.readReward), attack +10 for a day, half cost 15. */
  static final byte[] SCROLLS = Emu.hex("0000 0001 01 00 00000011 0001 000A 00015180");

  /** From the map's "Аукцион" to "Ваши свитки" (22), its page holding scroll 17; gives the page's request. */
  static String opensTheScrolls() throws Exception {
    Emu.onMap(Emu.STATE); // 1000 gold
    Emu.server.replies.add(Emu.hex("0000 0000 00")); // no lots
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Аукцион");
    Emu.sent(); // gad
    Emu.server.replies.add(SCROLLS);
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Ваши свитки");
    String sent = Emu.sent(); // gusl
    ProgramTest.reaches(22);
    return sent;
  }

  @Test(timeout = 60000)
  public void aScrollIsPutUpForAuctionAtAPriceAndNotAtMinusFive() throws Exception {
    opensTheScrolls();
    Emu.key(FIRE); // the scroll
    Emu.pick("Выставить на аукцион");
    for (String price : new String[] {"-5", "40"}) {
      Emu.closeTip(); // "Недопустимое значение" after the -5, back to the currencies
      Emu.pick("За кристаллы");
      Emu.type(price);
      String shown = Emu.shown();
      assertTrue(shown, shown.contains(price.equals("-5") ? "Недопустимое значение" : "Выставить на аукцион за 40"));
    }
    Emu.server.replies.add(Emu.hex("0000 0000 00")); // the page, the scroll gone
    Emu.key(LEFT_SOFT); // "Подтвердить"
    String sent = Emu.sent();
    assertTrue(sent, sent.startsWith("a=pota&ids=17&ot=2&cur=2&pr=40&abfi=") && sent.endsWith("&pl=0&c=10"));
    ProgramTest.reaches(22);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("1 из 0"));
  }

  @Test(timeout = 60000)
  public void theTickedScrollsAreSold() throws Exception {
    opensTheScrolls();
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Режим выделения");
    Emu.key(FIRE); // ticks the scroll
    Emu.key(LEFT_SOFT);
    Emu.pick("Продать");
    assertTrue(Emu.shown().contains("Продать 1 свитков за 15"));
    Emu.server.replies.add(Emu.hex("0000 0000 00"));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    String sent = Emu.sent();
    assertTrue(sent, sent.startsWith("a=seob&ids=17&ot=2&abfi=") && sent.endsWith("&pl=0&c=10"));
    Emu.waitFor(() -> Services.getPlayerState().gold == 1015, "the gold for the scroll");
    Emu.key(LEFT_SOFT);
    Emu.pick("Режим перехода"); // as the other tests expect
  }

  @Test(timeout = 60000)
  public void aScrollIsGivenToAClanMate() throws Exception {
    opensTheScrolls();
    Emu.key(FIRE); // the scroll
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 02"), Emu.str("tester"), Emu.str("vasya")));
    Emu.pick("Передать игроку");
    assertEquals("a=gcm", Emu.sent());
    ProgramTest.reaches(38);
    Emu.key(FIRE); // vasya, the one besides the player
    Emu.server.replies.add(Emu.hex("0000 0000 00"));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    String sent = Emu.sent();
    assertTrue(sent, sent.startsWith("a=tocu&tid=17&tt=2&n=7661737961&abfi=") && sent.endsWith("&pl=0&c=10"));
    ProgramTest.reaches(22);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("1 из 0"));
  }
}
