package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.CENTRE_SOFT;
import static unnamed.Emu.DOWN;
import static unnamed.Emu.FIRE;
import static unnamed.Emu.LEFT_SOFT;
import static unnamed.Emu.UP;

import org.junit.Test;

/** The user's jobs on the world map (100) and its minimap (101). */
public class MapTest {
  /** One own unit (team 1, as the player), id 7, a "Воин" (type 2) with 10 health, on (50,50): GameUtils.readUnit's fields. */
  static final String UNIT = "01 0088 0032 0032 00000001 00000007 02 00 0000 0000 0000 000A";

  @Test(timeout = 60000)
  public void theMinimapOpensOnTheMapsCellAndCentresTheMapOnThePickedOne() throws Exception {
    MainMenuScreen map = Emu.onMap(Emu.STATE);
    Emu.key(LEFT_SOFT); // "Меню"
    Emu.pick("Карта");
    Emu.pick("Миникарта");
    ProgramTest.reaches(101);
    assertEquals(new Point(50, 50), ((MapScreen) Emu.machine.getCurrentState()).centerCell);
    Emu.keys('6', 3); // right
    Emu.key(UP);
    Emu.key(FIRE);
    ProgramTest.reaches(100);
    assertEquals(new Point(53, 49), map.centerCell);
  }

  @Test(timeout = 60000)
  public void aUnitMovesAlongItsRouteAndTheCellsNotYetKnownAreAskedFor() throws Exception {
    // every cell passable land of tier 1 (40), drawn with tile 1 of each layer (the tests' art is 1x1 blanks)
    MainMenuScreen map = Emu.onMap(Emu.state("000000", UNIT, "0028"));
    Emu.key(FIRE); // the unit under the cursor
    Emu.keys('9', 2); // down-right twice, to (52,52)
    // the asked-for cells (64: the 17-cell square around the stop less the known 17x17), no armies,
    // buildings or lands, no battle steps
    StringBuilder cells = new StringBuilder();
    for (int i = 0; i < 64; i++) cells.append("0028");
    Emu.server.replies.add(Emu.hex("0000" + cells + "00 0000 00 00"));
    Emu.key(FIRE); // go there
    assertEquals("a=m&un=7&wa=51,51,52,52&ri=0&m=44,59,58,60,59,44,60,60", Emu.sent());
    PlayerState player = Services.getPlayerState();
    Emu.waitFor(() -> player.inventory.contains(0, new Point(52, 52)), "the unit moved");
    assertFalse(player.inventory.contains(0, new Point(50, 50)));
    assertEquals(7, player.inventory.get(0, new Point(52, 52)).get(0).strength);
    assertEquals("still selected, where it stands", new Point(52, 52), map.selectedCell);
    assertTrue(player.market.contains(new Point(60, 60)));
  }

  @Test(timeout = 60000)
  public void cellsWithNoUnitsOpenTheCastleAndTheOwnersMenuOrRefuseTheMove() throws Exception {
    // every cell of code 0, where no unit may stand; own unit 7 on (50,51); teams 1 (us) and 2
    // ("enemy"); castles (type 1) with no units: ours on (50,50), enemy's on (51,50)
    StringBuilder cells = new StringBuilder();
    for (int i = 0; i < 289; i++) cells.append("0000");
    Emu.onMap(Emu.hex("0000 005E 00000000 00 00 0000 80 000003E8 00000064 000A 0000 00000001 86746573746572 80 0032 0032 "
        + "000000 0000 010101010101 80 00 00 0000 0000 00000000 0000 00 " + UNIT.replace("0032 0032", "0032 0033") + " 0032 0032"
        + cells + "02 00000001 86746573746572 80 00000002 85656E656D79 80 0000"
        + " 02 0032 0032 00000001 01 01 0000 80 0033 0032 00000002 01 01 0000 80"));
    Emu.server.replies.add(Emu.hex("0000 0078 0096 0A 05 0064 03 02 01 0F 06 0096 04 03 02"
        + " 0064 00C8 012C 0190 01F4 0258 000A 000A 000A 000A 000A 000A")); // the castle, as ArmyTest has it
    Emu.key(FIRE); // our castle
    assertEquals("a=gcin", Emu.sent());
    ProgramTest.reaches(3);
    Emu.key(CENTRE_SOFT); // "Назад"
    ProgramTest.reaches(100);

    Emu.key('6'); // right, to the enemy's castle
    Emu.key(FIRE);
    Emu.pick("Написать");
    Emu.waitFor(() -> Emu.display().getCurrent() != Emu.screen, "the message form");
    Services.getListLayoutHost().getCurrent().setText(1, "hi"); // "Текст"
    Emu.type("enemy"); // "Кому", as the form opens
    assertEquals("a=sme&tar=656e656d79&mes=6869&rt=0&pl=0&c=10&cl=0&dun=", Emu.sent());
    assertTrue(Emu.shown().contains("Успешно сделано"));
    Emu.key(FIRE);

    Emu.key('7'); // down-left, to our unit
    Emu.key(FIRE);
    Emu.key(DOWN); // to (50,52), where no route goes
    Emu.key(FIRE);
    assertTrue(Emu.shown().contains("Нельзя передвинуть туда"));
    Emu.key(FIRE);
    Emu.key(UP);
    Emu.key(FIRE); // the unit again: let go

    Emu.key('3'); // up-right, to the enemy's castle
    Emu.key(FIRE);
    Emu.pick("Профиль игрока");
    ProgramTest.reaches(24);
    assertTrue(Emu.sent().contains("656e656d79")); // the profile asks for enemy
  }
}
