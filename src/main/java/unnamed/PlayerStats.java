/*
 * Holds a fixed set of player numbers and flags, filled by read() from a stream or left at their
 * defaults in the EMPTY instance.
 */
package unnamed;

public final class PlayerStats {

    /**
     * A shared instance with all numbers at zero and all flags false, since the private
     * constructor leaves every field at its default.
     */
    public static final PlayerStats EMPTY =
            new PlayerStats();

    public int primary = 0;
    public int secondary = 0;
    public int tertiary = 0;
    public int quaternary = 0;
    public int quinary = 0;

    public boolean flagA = false;
    public boolean flagB = false;
    public boolean flagC = false;
    public boolean flagD = false;

    /**
     * Reads stats from standard data stream.
     */
    public static PlayerStats read(DataReader reader) {
        PlayerStats sn = new PlayerStats();
        // The first two values take one byte each and the next two take a short each. After them
        // come the four flags, and quinary is read last even though it is declared with the other
        // numbers.
        sn.primary = reader.readByte();
        sn.secondary = reader.readByte();
        sn.tertiary = reader.readShort();
        sn.quaternary = reader.readShort();
        sn.flagA = reader.readBoolean();
        sn.flagB = reader.readBoolean();
        sn.flagC = reader.readBoolean();
        sn.flagD = reader.readBoolean();
        sn.quinary = reader.readShort();
        return sn;
    }

    private PlayerStats() {
    }
}
