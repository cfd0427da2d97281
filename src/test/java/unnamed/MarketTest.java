package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.DOWN;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;

import org.junit.Test;

/**
 * The user's jobs with materials and crafting (26, 51, 93), the trading floor (30, 92, 34), tasks
 * (35, 70), the item filter and upgrades (29, 91, 86) and manuscripts (36).
 */
public class MarketTest {
  /**
   * Opens a screen as its opener does, between two paints. This version's map has no entry for
   * these screens (the older versions' town menu opened them).
   */
  static void open(int id, int action, ObjectList args) throws Exception {
    Emu.display().callSerially(() -> Emu.machine.send((short) id, (short) action, args, true));
    ProgramTest.reaches(id);
  }

  static int gold() {
    return Services.getPlayerState().gold;
  }

  @Test(timeout = 60000)
  public void materialsAreSoldAndCraftedIntoAnItem() throws Exception {
    Emu.onMap(Emu.STATE); // 1000 gold
    // total, count, each material: type (one byte), count, price
    Emu.server.replies.add(Emu.hex("0000 02 02 03 0005 000C 04 0002 0014"));
    open(26, 1, null);
    assertEquals("a=gml&pl=0&c=10", Emu.sent());
    Emu.shown(); // the reply handled
    Emu.key(FIRE); // 5 "Шкура рыси" at 12
    Emu.pick("Продать");
    Emu.type("2");
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=sema&mtid=3&c=2", Emu.sent());
    assertTrue(Emu.shown().contains("Шкура рыси, 3шт."));
    assertEquals(1024, gold());

    // the recipes that use it: count, each an item and its materials (type, count needed, count held)
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 01"), ItemsTest.item(801, 4, 5), Emu.hex("02 0003 02 0003 0004 01 0002")));
    Emu.key(FIRE);
    Emu.pick("Создать вещь");
    assertEquals("a=gmib&mtid=3", Emu.sent());
    ProgramTest.reaches(51);
    Emu.shown();
    Emu.key(FIRE); // the sword
    ProgramTest.reaches(93);
    Emu.key(LEFT_SOFT); // "Создать вещь"
    Emu.type("1");
    Emu.server.replies.add(new byte[2]);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=crit&id=801&c=1", Emu.sent());
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Успешно сделано") && shown.contains("Шкура рыси - 2 (Есть 1"));
  }

  /** The trading floor's page: total, count, each deal: id, own, price, currency, type, time left, then the item or the crystals. */
  static final byte[] DEALS = Emu.cat(Emu.hex("0000 0002 02 00000065 00 000000C8 01 01 00000E10"), ItemsTest.item(44, 4, 5),
      Emu.hex("00000066 00 000003E8 01 03 00000E10 0005"));

  @Test(timeout = 60000)
  public void aCrystalDealIsPutUpAndASwordDealIsTakenForAnOwnSword() throws Exception {
    Emu.onMap(Emu.STATE); // 1000 gold
    Emu.server.replies.add(DEALS);
    open(30, 1, null);
    assertEquals("a=gmpd&oud=0&pl=0&c=10", Emu.sent());
    Emu.shown();
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Создать сделку");
    ProgramTest.reaches(66);
    Emu.keys(DOWN, 2);
    Emu.key(FIRE); // "Кристаллы"
    Emu.waitFor(() -> Emu.display().getCurrent() != Emu.screen, "the crystals form");
    Services.getListLayoutHost().getCurrent().setText(1, "600"); // "Цена в золоте"
    Emu.type("2"); // "Кол-во покупаемых кристаллов"
    Emu.server.replies.add(DEALS);
    Emu.key(LEFT_SOFT); // "Подтвердить" 600 and the fee, 30
    assertEquals("a=crmpd&pr=600&prt=1&dt=3&crco=2&oud=0&pl=0&c=10", Emu.sent());
    Emu.shown();
    assertEquals(370, gold());
    Emu.closeTip();

    Emu.key(FIRE); // the deal that gives 200 gold for a sword
    ProgramTest.reaches(92);
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01"), ItemsTest.item(901, 4, 7)));
    Emu.key(FIRE); // "Заключить сделку": the own swords to choose from
    assertEquals("a=gsuob&ity=44&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(34);
    Emu.shown();
    Emu.key(FIRE);
    ProgramTest.reaches(92);
    Emu.server.replies.add(DEALS);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=mmpd&did=101&oid=901&oud=0&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(30); // with the page the reply carried
    assertEquals(570, gold());
  }

  @Test(timeout = 60000)
  public void aTaskIsDoneWithAnOwnSwordAfterTheFilterIsSet() throws Exception {
    Emu.onMap(Emu.STATE); // 1000 gold
    // total, count, a task: id, group 1 (an item), can be done, count, the item, reward kind 1 (gold), 100, 50 to refuse
    byte[] tasks = Emu.cat(Emu.hex("0000 0001 01 00000011 01 01 0002"), ItemsTest.item(44, 4, 5), Emu.hex("01 0064 0032"));
    Emu.server.replies.add(tasks);
    open(35, 1, null);
    assertEquals("a=guql&pl=0&c=10&qfi=1,2,3,4,5,6,7", Emu.sent());
    Emu.shown();
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Фильтр");
    ProgramTest.reaches(70);
    Emu.key(FIRE); // "Материалы с ГК" off
    Emu.server.replies.add(tasks);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=guql&pl=0&c=10&qfi=2,3,4,5,6,7", Emu.sent());
    ProgramTest.reaches(35);
    Emu.shown();

    Emu.key(FIRE);
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01"), ItemsTest.item(901, 4, 7)));
    Emu.pick("Выполнить");
    assertEquals("a=gsuob&ity=44&pl=0&c=10", Emu.sent());
    ProgramTest.reaches(34);
    Emu.shown();
    Emu.key(FIRE); // the sword to give
    ProgramTest.reaches(35);
    Emu.server.replies.add(tasks);
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=fuqu&uqid=17&oid=901&pl=0&c=10&qfi=2,3,4,5,6,7", Emu.sent());
    Emu.shown();
    assertEquals(1100, gold());
  }

  @Test(timeout = 60000)
  public void theItemFilterNarrowsTheListAndAnItemIsUpgradedWithParts() throws Exception {
    byte[] state = Emu.STATE.clone();
    state[24] = 20; // item parts, the 2-byte int at 23
    Emu.onMap(state);
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01"), ItemsTest.item(501, 4, 5)));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Ваши вещи");
    Emu.sent(); // guil
    ProgramTest.reaches(14);
    Emu.shown();
    Emu.key(LEFT_SOFT);
    Emu.pick("Фильтр");
    ProgramTest.reaches(29); // every colour on
    Emu.key(FIRE); // "Белые" off
    Emu.key(LEFT_SOFT); // "Подтвердить"
    ProgramTest.reaches(91);
    Emu.key(DOWN);
    Emu.key(FIRE); // "Руки" off
    Emu.server.replies.add(Emu.cat(Emu.hex("0000 0001 01"), ItemsTest.item(501, 4, 5)));
    Emu.key(LEFT_SOFT);
    String sent = Emu.sent();
    assertTrue(sent, sent.startsWith("a=guil&cofi=1,2,3&plfi=0,2,3&"));
    ProgramTest.reaches(14);
    Emu.shown();

    // the upgrades: count, each: stat, its level and bonus, the next level and bonus, the parts it costs
    Emu.server.replies.add(Emu.hex("0000 01 01 00 00 01 02 0000000A"));
    Emu.key(FIRE);
    Emu.pick("Улучшить ");
    assertEquals("a=giup&it=501", Emu.sent());
    ProgramTest.reaches(86);
    Emu.shown();
    Emu.key(FIRE); // "Улучшить до 1", 10 parts
    // the item's three values and three bonuses, then the upgrades again
    Emu.server.replies.add(Emu.hex("0000 07 00 00 02 00 00 01 01 01 02 02 05 0000000C"));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=upit&id=501&ut=1&ul=1", Emu.sent());
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Частицы вещей: 10") && shown.contains("Улучшить до 2 12 част."));
  }

  @Test(timeout = 60000)
  public void aManuscriptIsUsedOnAUnitAndTheMapGoesToIt() throws Exception {
    Emu.onMap(Emu.state("000000", MapTest.UNIT, "0028"));
    Emu.server.replies.add(Emu.hex("0000 02 02 01 0003 02 0001")); // total, count, each: kind, count
    open(36, 1, null);
    assertEquals("a=guma&pl=0&c=10", Emu.sent());
    Emu.shown();
    Emu.key(DOWN);
    Emu.key(FIRE); // kind 2, a buff
    Emu.pick("Использовать");
    ProgramTest.reaches(46); // the own units
    Emu.key(LEFT_SOFT); // "Подтвердить"
    // the unit's new buff (flags, amount, turns), then the page again
    Emu.server.replies.add(Emu.hex("0000 0003 0005 00000E10 01 01 01 0003"));
    Emu.key(LEFT_SOFT); // "Подтвердить" the unit
    assertEquals("a=usma&t=2&uid=7&pl=0&c=10", Emu.sent());
    assertTrue(Emu.shown().contains("Перейти к юниту"));
    Emu.key(LEFT_SOFT); // "Подтвердить"
    ProgramTest.reaches(100);
    Aura buff = Services.getPlayerState().inventory.get(0, new Point(50, 50)).get(0).buffA;
    assertEquals(5, buff.amount);
    assertEquals(3600, buff.turns);
  }

  /** An economy page (99) of this many blank rows out of 12: each a byte, stats with no optional fields, no second stats, three numbers. */
  static byte[] economy(int rows) {
    StringBuilder page = new StringBuilder(String.format("0000 000C %02X", rows));
    for (int i = 0; i < rows; i++) page.append(" 00 0F0000 00 00 0000 0000");
    return Emu.hex(page.toString());
  }

  @Test(timeout = 60000)
  public void theEconomyListLoadsItsFirstAndSecondPage() throws Exception {
    Emu.onMap(Emu.STATE);
    Emu.server.replies.add(economy(10));
    open(99, 1, null);
    assertEquals("a=gemd&pl=0&c=10", Emu.sent());
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("1 - 10 из 12") && shown.contains("Страница 1 из 2"));
    Emu.server.replies.add(economy(2));
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("След. стр.");
    assertEquals("a=gemd&pl=10&c=10", Emu.sent());
    shown = Emu.shown();
    assertTrue(shown, shown.contains("11 - 12 из 12") && shown.contains("Страница 2 из 2"));
  }

  @Test(timeout = 60000)
  public void aDealIsFined() throws Exception {
    Emu.onMap(Emu.STATE);
    TransferLine deal = new TransferLine(3, 4); // as the deal list (40) passes a row
    deal.rank = 55;
    ObjectList args = new ObjectList(1);
    args.add(deal);
    // the check: passwords match, emails do not, IP 50.00%, 2 matches
    Emu.server.replies.add(Emu.hex("0000 01 00 1388 0002"));
    open(56, -1, args);
    assertEquals("a=gudei&id=55", Emu.sent());
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("ID сделки") && shown.contains("50.0%") && shown.contains("(2)"));
    Emu.key(LEFT_SOFT); // "Оштрафовать"
    Emu.key(LEFT_SOFT); // "Подтвердить"
    assertEquals("a=fude&id=55", Emu.sent());
    ProgramTest.reaches(100); // back where it was opened from
    assertEquals(2, deal.iconType); // marked fined
  }
}
