package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PacketReaderTest {
  /** Masks each byte with its offset, as the server sends a reply body. */
  static byte[] masked(int... plain) {
    byte[] out = new byte[plain.length];
    for (int i = 0; i < plain.length; i++) {
      out[i] = (byte) (plain[i] ^ i % 256);
    }
    return out;
  }

  @Test
  public void readsBigEndianValuesAndStringsFromAMaskedBody() {
    // short 0x0102, a one-byte-length string "Ab", a Cyrillic letter, a 3-byte int
    PacketReader reader = new PacketReader(masked(1, 2, 128 + 3, 'A', 'b', 0xB0, 0, 1, 0));
    assertEquals(0x0102, reader.readShort());
    assertEquals("Ab\u0430", reader.readString());
    assertEquals(256, reader.readInt24());
  }
}
