/*
 * Parses a snapshot from a DataReader: it skips one leading value, reads a version byte that
 * controls how both item cells are parsed, then the lock flag, and builds the title from a timed
 * entry.
 */
package unnamed;

public final class StateSnapshot
{
	public ItemCell header;
	public ItemCell footer;
	public String title;
	public boolean locked;
	private short version;

	public static StateSnapshot read(DataReader data)
	{
		StateSnapshot block = new StateSnapshot();
		data.skip();
		block.version = (short)data.readByte();
		block.locked = data.readBoolean();
		block.header = ItemCell.read(data, block.version);
		block.footer = ItemCell.read(data, block.version);
		TimedEntry entry = TimedEntry.read(data);
		block.title = entry.format(true, false);
		return block;
	}

	private StateSnapshot()
	{
	}
}
