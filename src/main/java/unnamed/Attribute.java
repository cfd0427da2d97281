/*
 * Decodes one fixed-layout record from a ByteReader into an Attribute and looks up its display
 * name in Messages.attributeNames. The wire layout follows the read order: name byte, unsigned
 * rank byte, slot byte, then minimum, maximum and default as ints.
 */
package unnamed;

public final class Attribute {
   public short slot;
   public short nameIndex;
   public short rank;
   public int minValue;
   public int maxValue;
   public int defaultValue;

   public static Attribute read(ByteReader reader) {
      Attribute attribute = new Attribute();
      attribute.nameIndex = (short)reader.readByte();
      attribute.rank = reader.readUnsignedByte();
      attribute.slot = (short)reader.readByte();
      attribute.minValue = reader.readInt();
      attribute.maxValue = reader.readInt();
      attribute.defaultValue = reader.readInt();
      return attribute;
   }

   private Attribute() {
   }

   public final String getName() {
      return Messages.attributeNames[this.nameIndex];
   }

   public final boolean hasValue() {
      // A negative minimum marks an attribute without a value: minValue -1 gives false, while 0
      // gives true.
      return this.minValue >= 0;
   }
}
