/*
 * Decodes a record of three byte fields followed by three ints, in exactly that order. getName
 * uses iconIndex as an index into GameData.headquartersNames. isValid reports whether posX is zero
 * or more.
 */
package unnamed;

import fendelix.main.GameData;

public final class GiftRecord
{
    public short iconIndex;
    public short tier;
    public short kind;
    public int posX;
    public int posY;
    public int duration;
    
    public static GiftRecord read(final DataReader dataReader) {
        final GiftRecord giftRecord = new GiftRecord();
        // Read as a signed byte, so getName only resolves when this value lies within the bounds
        // of headquartersNames.
        giftRecord.iconIndex = (short)dataReader.readByte();
        giftRecord.tier = dataReader.readUnsignedByte();
        giftRecord.kind = (short)dataReader.readByte();
        giftRecord.posX = dataReader.readInt();
        giftRecord.posY = dataReader.readInt();
        giftRecord.duration = dataReader.readInt();
        return giftRecord;
    }
    
    private GiftRecord() {
    }
    
    public final String getName() {
        return GameData.headquartersNames[this.iconIndex];
    }
    
    public final boolean isValid() {
        return this.posX >= 0;
    }
}
