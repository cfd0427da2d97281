/*
 * Reads typed values from a byte packet in sequence, with one shared position that every read
 * advances. Each byte passes through readDecodedByte, which unmasks it by its offset;
 * readLittleEndian builds integers from one to four such bytes, and the public readers cast or
 * scale them. Fields must be read in the order they were written, since a skipped or extra read
 * shifts every later value and its mask.
 */
package unnamed;

final public class PacketReader {
  final private byte[] data;
  private int position = 0;

  public PacketReader(byte[] data) {
    this.data = data;
  }

  public boolean isEmpty() {
    return this.data == null || this.data.length == 0;
  }

  public boolean readBoolean() {
    byte value;
    return (value = this.readDecodedByte()) != 0;
  }

  public byte readByte() {
    return this.readDecodedByte();
  }

  public short readSmallShort() {
    return (short) this.readLittleEndian(1);
  }

  public short readShort() {
    return (short) this.readLittleEndian(2);
  }

  public int readInt() {
    return this.readLittleEndian(2);
  }

  public int readInt24() {
    return this.readLittleEndian(3);
  }

  public int readInt32() {
    return this.readLittleEndian(4);
  }

  public double readDouble(int unused, double fallback) {
    int raw;
    // Two bytes scaled by 1/100: a raw 1234 yields 12.34.
    return (double) (raw = this.readLittleEndian(2)) / 100.0D;
  }

  public String readString() {
    short first;
    int length;
    // lengths of 128 and more fit in one byte, shorter ones are stored in two
    if ( (first = (short) this.readLittleEndian(1)) >= 128) {
      length = first - 128;
    } else {
      // Steps back so the byte just read becomes the high byte of a two-byte length; it is decoded
      // again with the same offset mask.
      --this.position;
      length = this.readLittleEndian(2);
    }

    char[] chars = new char[length];

    for (int i = 0; i < length; ++i) {
      char ch;
      byte value;
      if ( (value = this.readDecodedByte()) < 0) {
        // negative bytes map into the Cyrillic block
        ch = (char) (value + 1024 + 128);
      } else if (value < 15) {
        ch = 32;
      } else {
        ch = (char) value;
      }

      chars[i] = ch;
    }

    return String.valueOf(chars);
  }

  public short[] readShortArray() {
    short[] values = new short[ (short) this.readLittleEndian(1)];

    for (int i = 0; i < values.length; ++i) {
      values[i] = (short) this.readLittleEndian(2);
    }

    return values;
  }

  public String[] readStringArray() {
    String[] values = new String[ (short) this.readLittleEndian(1)];

    for (int i = 0; i < values.length; ++i) {
      values[i] = this.readString();
    }

    return values;
  }

  private int readLittleEndian(int size) {
    int result = 0;

    for (int shift = size - 1; shift >= 0; --shift) {
      // The first byte read takes the highest position: decoded bytes 0x01, 0x02 give 0x0102,
      // which is 258.
      result |= (this.readDecodedByte() & 255) << 8 * shift;
    }

    return result;
  }

  private byte readDecodedByte() {
    // each byte is masked with its position in the packet
    byte raw;
    // A raw 0x05 at offset 3 decodes to 0x06; reading past the end throws
    // ArrayIndexOutOfBoundsException before the position moves.
    byte decoded = (byte) ( (raw = this.data[this.position]) ^ this.position % 256);
    ++this.position;
    return decoded;
  }
}
