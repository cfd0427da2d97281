/*
 * Decodes an achievement-style record in fixed field order: an unsigned byte count, two shorts
 * read and discarded to keep the reader aligned, a short type and a string title.
 */
package unnamed;

public final class AchievRecord
{
    public int count;
    public short type;
    public String title;
    
    public static AchievRecord read(final DataReader dataReader) {
        final AchievRecord achievRecord = new AchievRecord();
        achievRecord.count = dataReader.readUnsignedByte();
        dataReader.readShort();
        dataReader.readShort();
        achievRecord.type = dataReader.readShort();
        achievRecord.title = dataReader.readString();
        return achievRecord;
    }
    
    private AchievRecord() {
    }
}
