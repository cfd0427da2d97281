/*
 * One record parsed from a PacketReader. The fields are read in a fixed order: typeIndex byte,
 * small-short code, level byte, then start, end and duration ints. The private constructor leaves
 * read as the only way to create one.
 */
package unnamed;

public final class Record {

	public short level;
	public short typeIndex;
	public short code;
	public int start;
	public int end;
	public int duration;

	public static Record read(PacketReader reader) {
		Record e = new Record();
		e.typeIndex = (short) reader.readByte();
		e.code = reader.readSmallShort();
		e.level = (short) reader.readByte();
		e.start = reader.readInt32();
		e.end = reader.readInt32();
		e.duration = reader.readInt32();
		return e;
	}

	private Record() {
	}

	public final String typeName() {
		// typeIndex must be a valid index into GameTables.institutionNames.
		return GameTables.institutionNames[typeIndex];
	}

	public final boolean hasStart() {
		return this.start >= 0;
	}
}
