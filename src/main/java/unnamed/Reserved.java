package unnamed;

// Entry with type, flags and title
public final class Reserved {

    public int code;
    public int flags;
    public String title;

    // Deserialize from byte stream
    public static Reserved readFrom(PacketReader paramDataInputStream) {
        Reserved entry = new Reserved();
        entry.code = paramDataInputStream.readByte();
        entry.flags = paramDataInputStream.readShort();
        entry.title = paramDataInputStream.readString();
        return entry;
    }

    // Package constructor: GameUtils.readReserved builds one without reading into it
    Reserved() {
    }

    // Case-sensitive title comparison
    public final boolean matchesTitle(String paramString) {
        return title.equals(paramString);
    }
}
