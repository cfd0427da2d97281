/*
 * Reads values in order from a byte array where every byte is XOR-masked with the low eight bits
 * of its index. All reads go through readDecodedByte, which unmasks the byte and advances the
 * position. Multi-byte integers are big-endian, and a read past the end throws
 * ArrayIndexOutOfBoundsException.
 */
package unnamed;

public final class ByteReader {
    private final byte[] data;
    private int position;

    public ByteReader(byte[] data) {
        this.position = 0;
        this.data = data;
    }

    /**
     * True for a null or zero-length array.
     */
    public final boolean isEmpty() {
        if(this.data != null && this.data.length != 0) {
            return false;
        }

        return true;
    }

    public final boolean readBoolean() {
        byte value = this.readDecodedByte();
        return value != 0;
    }

    public final byte readByte() {
        return this.readDecodedByte();
    }

    public final short readUnsignedByte() {
        int value = this.readBytesAsInt(1);
        return (short)value;
    }

    /**
     * Reads the same two bytes as readUnsignedShort but narrows them to short, so 0xFFFF gives -1
     * instead of 65535.
     */
    public final short readShort() {
        int value = this.readBytesAsInt(2);
        return (short)value;
    }

    public final int readUnsignedShort() {
        return this.readBytesAsInt(2);
    }

    public final int readInt3Bytes() {
        return this.readBytesAsInt(3);
    }

    public final int readInt() {
        return this.readBytesAsInt(4);
    }

    public final String readString() {
        // a first byte of 128 or more holds a short length, otherwise the length takes two bytes
        short value = (short)this.readBytesAsInt(1);
        short length;
        if(value >= 128) {
            length = (short)(value - 128);
        } else {
            // Stepping back rereads the byte at the same index, so it decodes the same and becomes
            // the high byte: 0x01 0x2C gives length 300, while a single 0x85 gives 5.
            --this.position;
            length = (short)this.readBytesAsInt(2);
        }

        char[] charBuffer = new char[length];

        for(int index = 0; index < charBuffer.length; index++) {
            byte b = this.readDecodedByte();
            char ch;
            // negative bytes map into the Cyrillic block, control bytes become spaces
            if(b < 0) {
                // Byte -128 becomes char 1024 and -1 becomes 1151.
                ch = (char)(b + 1152);
            } else if(b < 15) {
                ch = ' ';
            } else {
                ch = (char)b;
            }

            charBuffer[index] = ch;
        }

        return String.valueOf(charBuffer);
    }

    public final double readPercent() {
        int value = this.readBytesAsInt(2);
        // The value is stored in hundredths, so 1250 reads as 12.5.
        return value / 100.0;
    }

    public final short[] readShortArray() {
        // A one-byte count, so the array holds at most 255 entries.
        int count = this.readBytesAsInt(1);
        short[] arr = new short[(short)count];
        int index = 0;

        while(index < arr.length) {
            int value = this.readBytesAsInt(2);
            arr[index] = (short)value;
            ++index;
        }

        return arr;
    }

    public final String[] readStringArray() {
        int length = this.readBytesAsInt(1);
        String[] arr = new String[(short)length];
        int index = 0;

        while(index < arr.length) {
            String str = this.readString();
            arr[index] = str;
            ++index;
        }

        return arr;
    }

    /**
     * Bytes are ORed in from the most significant down: 0x01 then 0x02 with byteCount 2 give 258,
     * and four bytes with the top bit set give a negative int.
     */
    private int readBytesAsInt(int byteCount) {
        int result = 0;
        int index = byteCount - 1;

        while(index >= 0) {
            byte b = this.readDecodedByte();
            int value = b & 255;
            int shift = index * 8;
            int shifted = value << shift;
            result |= shifted;
            --index;
        }

        return result;
    }

    private byte readDecodedByte() {
        // each byte is masked with its position
        byte raw = this.data[this.position];
        // position % 256 keeps the mask within one byte value, so index 300 is masked with 44.
        byte decoded = (byte)(raw ^ this.position % 256);
        ++this.position;
        return decoded;
    }
}
