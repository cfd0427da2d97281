package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Emu.CENTRE_SOFT;
import static unnamed.Emu.FIRE;

import org.junit.Test;

/** The user's jobs on the clan screen (17), opened from the world map's second menu. */
public class ClanTest {
  @Test(timeout = 60000)
  public void aPlayerWithNoClanFoundsOneAndGetsTheClansMenu() throws Exception {
    Emu.onMap(Emu.STATE);
    Emu.key(CENTRE_SOFT); // "Меню2"
    Emu.closeTip();
    Emu.pick("Клан");
    ProgramTest.reaches(17);
    Emu.key(FIRE); // "Создать клан"
    Emu.server.replies.add(new byte[2]);
    Emu.type("Орда");
    // the name CharCodec-hex encoded, each Cyrillic letter 896 lower: "О" is 0x41E - 0x380
    assertEquals("a=crcl&n=9ec0b4b0", Emu.sent());
    Emu.waitFor(Services.getDialog()::isDirty, "the confirmation");
    PlayerState player = Services.getPlayerState();
    assertEquals("Орда", player.clanName);
    assertEquals(500, player.gold);
    assertEquals(90, player.stone);
    String shown = Emu.shown();
    assertTrue(shown, shown.contains("Участники клана")); // the menu of a clan's founder
    assertTrue(shown, shown.contains("Распустить клан"));
  }
}
