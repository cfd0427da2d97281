/*
 * Keeps one string in an MIDP record store named by name: save writes it with writeUTF and load
 * reads it back with readUTF. Both methods open the store, creating it if absent, and treat
 * getNextRecordID() minus one as the last record. They close the store in finally once it has
 * opened, and they swallow any exception.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

// Class for abstracting away the non-generic record storage system.
public final class RecordStorage
{
	// Record storage name.
	private final String name;

	// Logging instance.
	private final Logger owner;

	public RecordStorage(final Logger owner, final String name)
	{
		this.name = name;
		this.owner = owner;
	}

	// Saves data to the store.
	public final void save(final String data)
	{
		try
		{
			final RecordStore store = RecordStore.openRecordStore(name, true);
			try
			{
			final ByteArrayOutputStream stream = new ByteArrayOutputStream();
			final DataOutputStream out = new DataOutputStream(stream);

			out.writeUTF(data);

			final byte[] binary = stream.toByteArray();

			// Overwriting the last record instead of adding a new one keeps a single stored value;
			// an empty store gets its first record added.
			if (store.getNumRecords() > 0)
				store.setRecord(store.getNextRecordID() - 1, binary, 0, binary.length);
			else
				store.addRecord(binary, 0, binary.length);
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch (final Exception e)
		{
		}
	}

	// Loads data from the store.
	public final String load()
	{
		// The empty string is returned when the store has no records or when any step throws.
		String data = "";

		try
		{
			final RecordStore store = RecordStore.openRecordStore(name, true);
			try
			{
			if (store.getNumRecords() > 0)
			{
				final int last = store.getNextRecordID() - 1;
				final byte[] value = store.getRecord(last);
				final ByteArrayInputStream stream = new ByteArrayInputStream(value);
				final DataInputStream in = new DataInputStream(stream);

				// readUTF expects the two-byte length prefix that writeUTF put in front of the
				// text in save.
				data = in.readUTF();
			}
			}
			finally
			{
				store.closeRecordStore();
			}
		}
		catch (final Exception e)
		{
		}

		return data;
	}
}
