package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules that the jobs rest on: reply markers, request packing, screen history, the record store, all screens. */
public class RulesTest {
  static void sendAndAnswer(int marker) {
    Emu.server.replies.add(new byte[] {(byte) marker, 0});
    Services.getStorage().send("teun");
  }

  @Test(timeout = 60000)
  public void theGameLoopActsOnTheReplyMarker() throws Exception {
    Emu.home("tester");
    Dialog dialog = Services.getDialog();
    sendAndAnswer(13); // update needed: a prompt whose "yes" opens the download link
    Emu.waitFor(dialog::isDirty, "the update prompt");
    assertEquals(-2, dialog.getResult());
    Emu.key(Emu.CENTRE_SOFT); // "Отмена"
    assertFalse(dialog.isDirty());

    sendAndAnswer(3); // any other marker: its text, as a message
    Emu.waitFor(dialog::isDirty, "the error text");
    assertEquals("a message, not a prompt", "", dialog.buildResult().centerText);
    assertEquals("Неправильный пароль", ErrorMessages.getMessage((short) 3));
    assertEquals("Error #13", ErrorMessages.getMessage((short) 13));
    Emu.key(Emu.FIRE);

    sendAndAnswer(5); // bad session: a prompt to reconnect, which logs in again on a new connection
    Emu.waitFor(dialog::isDirty, "the session prompt");
    assertEquals(-1, dialog.getResult());
    int connections = Emu.server.connections;
    Emu.server.requests.clear();
    Emu.server.replies.add(Emu.STATE);
    Emu.key(Emu.LEFT_SOFT); // "Подтвердить"
    assertArrayEquals("a=l&", Emu.hex("2EE5AF"), Arrays.copyOf(Emu.server.requests.poll(10, TimeUnit.SECONDS), 3));
    assertEquals(connections + 1, Emu.server.connections);
    Emu.waitFor(() -> Emu.machine.getCurrentId() == 100, "the world map");
  }

  @Test(timeout = 60000)
  public void requestsGoOutAsHexTextPackedSixBitsAChar() throws Exception {
    Emu.home("tester");
    RequestBuilder request = new RequestBuilder("teun");
    request.setEncoded("u", "Яz"); // Cyrillic moves down by 896 before its two hex digits
    request.setString("h", CharCodec.encode(10));
    assertEquals("a=teun&u=af7a&h=0a", request.build());
    Services.getStorage().send(request);
    // 18 characters: four groups of four in three bytes each, then two characters and the carry
    assertArrayEquals(Emu.hex("2EE78F7D8BDFB8B4082EF4AE04B0"), Emu.server.requests.poll(10, TimeUnit.SECONDS));
  }

  @Test(timeout = 60000)
  public void theScreenHistoryKeepsEachScreenOnce() throws Exception {
    Emu.start();
    StateMachine machine = new StateMachine(new ComponentRegistry(new ViewFactory()), Services.getViewFactory());
    machine.send((short) 1, (short) 1, null, false);
    machine.push((short) 77);
    machine.push((short) 13);
    machine.push((short) 77); // already in the history: cut back to it, then keep 13
    machine.back();
    assertEquals(13, machine.getCurrentId());
    machine.back();
    assertEquals(1, machine.getCurrentId());
    machine.back(); // nothing left: stays
    assertEquals(1, machine.getCurrentId());
    machine.push((short) 77);
    machine.push((short) 13);
    machine.sendEvent(new short[] {77});
    machine.back();
    assertEquals(1, machine.getCurrentId());
  }

  @Test(timeout = 60000)
  public void theProfileIsReadBackAsSaved() throws Exception {
    Emu.start();
    ProfileStore store = new ProfileStore(new RecordStorage(new Logger(), "TEST"));
    SavedData data = store.getData();
    data.nickname = "Тест-1";
    data.password = "pa;ss wd";
    data.deviceId = "0123456789";
    data.config.tenth = 21;
    store.save();
    data.nickname = "Второй"; // a second save replaces the record
    store.save();
    SavedData read = new ProfileStore(new RecordStorage(new Logger(), "TEST")).getData();
    assertEquals("Второй", read.nickname);
    assertEquals("pa;ss wd", read.password);
    assertEquals("0123456789", read.deviceId);
    assertEquals(data.config.serialize(), read.config.serialize());
  }

  /** Screens that the program opens with no data from the caller (push, or send with no list). */
  static final int[] OPENED_BARE = {1, 3, 10, 11, 12, 13, 14, 15, 16, 17, 19, 22, 23, 25, 27, 28, 31,
      32, 33, 39, 45, 53, 63, 67, 68, 69, 74, 77, 82, 88};

  @Test(timeout = 60000)
  public void everyMappedScreenIsBuiltAndTheBareOnesPaint() throws Exception {
    Emu.home("tester");
    byte[] reply = Emu.frame(Emu.STATE);
    PacketReader reader = new PacketReader(Arrays.copyOfRange(reply, 4, reply.length));
    reader.readShort(); // marker and notifications, as GameLoop reads them
    ObjectList at = new ObjectList(4); // a logged-in player's cell, as the map screens get it
    at.add(Services.getDisplay().serializer.load(reader));
    at.addInt(100);
    at.addInt(11);
    at.add(new ObjectList());
    Bounds bounds = (Bounds) Emu.field("bounds");
    ComponentRegistry registry = new ComponentRegistry(new ViewFactory());
    StringBuffer failures = new StringBuffer();
    for (short id = 1; id <= 102; id++) {
      BaseScreen screen = registry.getComponent(id);
      assertEquals("screen " + id + " mapped", id != 2 && id != 87, screen != null);
      boolean bare = Arrays.binarySearch(OPENED_BARE, id) >= 0;
      if (!bare && id != 8 && id < 100) continue;
      try {
        screen.init(id >= 100 ? (short) 11 : id == 8 ? (short) 3 : (short) 1, id >= 100 ? at : null);
        Graphics g = Image.createImage(480, 800).getGraphics();
        g.setClip(0, 0, 480, 800); // as a device's image graphics has
        GameGraphics surface = new GameGraphics();
        surface.setGraphics(g);
        surface.setFont(bounds.metrics);
        screen.getMenu();
        screen.paint(surface, bounds, bounds.padding);
      } catch (RuntimeException e) {
        failures.append(id).append(' ').append(e).append(" at ").append(e.getStackTrace()[0]).append('\n');
      }
    }
    assertEquals("", failures.toString());
  }
}
