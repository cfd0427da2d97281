/*
 * Plain holder of a position, a kind and an array of Record entries.
 */
package unnamed;

public final class Block {

	public int x;
	public int y;
	public short kind;
	public Record[] records;
}
