/*
 * Reads a short and then a 24-bit integer from a response, in that order.
 */
package unnamed;

public final class IntPair {
    public static IntPair fromResponse(PacketReader reader) {
        return new IntPair(reader.readShort(), reader.readInt24());
    }

    private IntPair(int first, int second) {
    }
}
