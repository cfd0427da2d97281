package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
}
