package unnamed;

// Entry with type, flags and title
public final class RecordEntry {

    public int code;
    public int flags;
    public String title;

    // Deserialize from byte stream
    public static RecordEntry readFrom(ByteReader paramDataInputStream) {
        RecordEntry entry = new RecordEntry();
        entry.code = paramDataInputStream.readByte();
        entry.flags = paramDataInputStream.readShort();
        entry.title = paramDataInputStream.readString();
        return entry;
    }

    // Private constructor
    private RecordEntry() {
    }

    // Case-sensitive title comparison
    public final boolean matchesTitle(String paramString) {
        return title.equals(paramString);
    }
}
