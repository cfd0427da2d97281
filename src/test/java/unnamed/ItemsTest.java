package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.Test;

/** The user's jobs with items: the own items, the auction, the item shop. */
public class ItemsTest {
  /** An item as the replies carry it (GameUtils.readAbility, flag 1: with its id): type, colour, level, attack, defence, hp. */
  static byte[] item(int id, int type, int attack) {
    return Emu.hex(String.format("01 %08X %04X 00 0001 %04X 0000 0000", id, type, attack));
  }

  @Test(timeout = 60000)
  public void anOwnItemFromTheListIsPutUpForAuction() throws Exception {
    Emu.onMap(Emu.STATE);
    // total, count, the items: a sword (type 4) and a helmet (type 2)
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0002 02"), item(501, 4, 5), item(502, 2, 3)));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Ваши вещи");
    String sent = Emu.sent();
    assertTrue(sent, sent.startsWith("a=guil&cofi=") && sent.endsWith("&pl=0&c=10"));
    ProgramTest.reaches(14);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Меч") && shown.contains("Шлем"));

    Emu.key(Emu.DOWN);
    Emu.key(Emu.FIRE); // the helmet
    Emu.pick("Выставить на аукцион");
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01"), item(501, 4, 5))); // the list without it
    Emu.key(LEFT_SOFT); // "Подтвердить"
    sent = Emu.sent();
    assertTrue(sent, sent.startsWith("a=pita&ids=502&cofi=") && sent.endsWith("&pl=0&c=10"));
    shown = Emu.shown();
    assertTrue(shown, shown.contains("Меч") && !shown.contains("Шлем"));
  }

  @Test(timeout = 60000)
  public void aBidOnAnAuctionLotIsSentAndPaidWhenAccepted() throws Exception {
    Emu.onMap(Emu.STATE); // 1000 gold
    // total, count, a lot: id 77, bid 100 in gold (type 1), an hour left, not ours, shown, an item (kind 1)
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01 0000004D 00000064 01 00000E10 00 00 01 01"), item(601, 4, 5)));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Аукцион");
    assertEquals("a=gad&ft=3&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(19);
    Emu.key(Emu.FIRE); // the lot
    ProgramTest.reaches(73);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Лот 77") && shown.contains("Текущая ставка: 100")
        && shown.contains("Минимальная ставка: 110"));

    Emu.server.replies.add(Emu.hex("0000 02 00000096 00001C20")); // accepted: the bid now 150, two hours left
    Emu.key(LEFT_SOFT); // "Ставка"
    Emu.type("150");
    assertEquals("a=madb&id=77&b=150", Emu.sent());
    shown = Emu.shown();
    assertTrue(shown, shown.contains("Ваша ставка принята") && shown.contains("Текущая ставка (ваша): 150"));
    assertEquals(850, Services.getPlayerState().gold);
  }

  @Test(timeout = 60000)
  public void anItemIsBoughtInTheItemShop() throws Exception {
    Emu.onMap(Emu.STATE); // 1000 gold
    Emu.server.replies.add(Emu.hex("0000 0000 00")); // no items
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Ваши вещи");
    Emu.sent(); // guil
    Emu.server.replies.add(Emu.hex("0000 02 03 05")); // the armouries of levels 3 and 5
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Магазин вещей");
    assertEquals("a=gisp", Emu.sent());
    ProgramTest.reaches(20);
    assertTrue(Emu.shown().contains("Оружейная 5"));

    Emu.server.replies.add(Emu.cat(Emu.hex("0000 02"), item(701, 4, 5), Emu.hex("0064"), item(702, 7, 0), Emu.hex("00C8")));
    Emu.key(Emu.DOWN);
    Emu.key(Emu.FIRE); // level 5
    assertEquals("a=gispe&al=5", Emu.sent());
    ProgramTest.reaches(89);
    Emu.key(Emu.DOWN);
    Emu.key(Emu.FIRE); // the armour (type 7) for 200
    ProgramTest.reaches(90);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Латы") && shown.contains("Стоимость: 200"));

    Emu.server.replies.add(Emu.hex("0000 00000320")); // the gold left: 800
    Emu.key(LEFT_SOFT); // "Купить"
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=bsit&it=702", Emu.sent());
    assertTrue(Emu.shown().contains("Успешно сделано"));
    assertEquals(800, Services.getPlayerState().gold);
  }

  /** The items page (50): total, count, each item: id, owner, type, locked. */
  static final byte[] ITEMS = Emu.cat(Emu.hex("0000 0002 02 0065"), Emu.str("Вася"), Emu.hex("0004 00 0066"), Emu.str("Петя"),
      Emu.hex("0002 00"));

  @Test(timeout = 60000)
  public void anItemIsCreatedAndAnotherGetsANewTypeFromTheTypeList() throws Exception {
    Emu.onMap(Emu.STATE);
    Emu.server.replies.add(ITEMS);
    MarketTest.open(50, 1, null);
    assertEquals("a=gei&pl=0&c=10", Emu.sent());
    Emu.shown();
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Создать вещь");
    ProgramTest.reaches(66);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Маска") && shown.contains("Корона") && shown.contains("Поножи"));
    Emu.keys(Emu.DOWN, 2);
    Emu.key(Emu.FIRE); // "Корона", type 3
    Emu.server.replies.add(ITEMS);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=cei&id=3&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(50);
    assertTrue(Emu.shown().contains("Успешно сделано"));
    Emu.key(Emu.FIRE);

    Emu.key(Emu.FIRE); // the sword of 101
    Emu.pick("Сменить тип");
    ProgramTest.reaches(66);
    Emu.keys(Emu.DOWN, 6);
    Emu.key(Emu.FIRE); // "Латы", type 7
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=cit&id=101&iid=7", Emu.sent());
    ProgramTest.reaches(50);
    shown = Emu.shown();
    assertTrue(shown, shown.contains("Латы") && !shown.contains("Меч"));
  }
}
