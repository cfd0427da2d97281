/*
 * Grid dimensions read from a stream: columns first as a signed byte, then rows as an unsigned
 * byte.
 */
package unnamed;

public final class GridSize {
	public static GridSize read(final DataReader reader) {
		return new GridSize(reader.readByte(), reader.readUnsignedByte());
	}

	private GridSize(final int columns, final int rows) {
		this.columns = columns;
		this.rows = rows;
	}

	public final int columns;
	public final int rows;
}
