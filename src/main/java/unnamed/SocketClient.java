package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

// Generic style low-level client-server communication interface.
public final class SocketClient implements Runnable
{
	// Header to mark the start of a packet sent by the server.
	private static final int[] HEADER =
		{ 255, 255 };

	// Logging object.
	private final Logger owner;

	// Server address.
	private final String url;

	// Timeout in milliseconds.
	private final int timeoutMillis;

	// Input receive buffer.
	private InputStream input = null;

	// Output stream for data to send.
	private OutputStream output = null;

	// Re-used socket connection.
	private SocketConnection connection = null;

	// Client data to be used.
	private byte[] request;

	// True when the request has completed.
	private volatile boolean done = false;

	// The response to a request.
	private volatile byte[] response = null;

	// Download progress information.
	private volatile Progress progress;

	// Low level request state.
	private volatile short state = 0;

	// Constructor.
	public SocketClient(final Logger owner, final String host, final int port,
	                    final int timeout)
	{
		this.owner = owner;
		url = "socket://" + host + ":" + port;
		timeoutMillis = timeout;
	}

	// Sends a request to the server.
	public final void send(final byte[] data)
	{
		// Only one request runs at a time: while a worker thread is active the state is nonzero
		// and further sends are dropped.
		if (state != 0)
			return;

		done = false;
		response = null;
		request = data;
		// States: 1 queued, 2 connecting, 3 writing, 4 awaiting header and length, 5 receiving the
		// body, 0 once run ends.
		state = 1;

		try
		{
			final Thread th = new Thread(this);

			th.start();
		}
		catch (final Exception e)
		{
		}
	}

	// Writes data on an existing connection.
	public final void writeIfConnected(final byte[] data)
	{
		// Skips writing while a request is in flight, so these bytes cannot interleave with the
		// worker's packet.
		if (state != 0)
			return;

		try
		{
			if ((connection != null) && (output != null))
				writePacket(data);
		}
		catch (final Exception e)
		{
		}
	}

	// Returns the low-level request state.
	public final short getState() { return state; }

	// Returns download progress information.
	public final Progress getProgress() { return progress; }

	// Returns whether the server request is complete.
	public final boolean isDone() { return done; }

	// Returns the data received in response to the request.
	public final byte[] takeResponse()
	{
		// Hands the response over once; a second call returns null until the next request
		// completes.
		final byte[] data = response;

		response = null;
		done = false;

		return data;
	}

	// Closes the connection.
	public final void close()
	{
		try
		{
			if (input != null)
				input.close();

			if (output != null)
				output.close();

			if (connection != null)
				connection.close();
		}
		catch (final Exception e)
		{
		}

		connection = null;
	}

	// Method called in separate thread to send the request.
	public final void run()
	{
		// The response is published before done, so a reader seeing done also sees the reply;
		// state returns to 0 last, which lets the next send start.
		response = exchange();
		done = true;
		state = 0;
	}

	// Method for actually processing a sever request.
	private byte[] exchange()
	{
		// The connection is opened once and reused by later requests; if opening fails the request
		// returns null.
		if (connection == null)
		{
			state = 2;

			try
			{
				connection = (SocketConnection)Connector.open(url, Connector.READ_WRITE);
				connection.setSocketOption(SocketConnection.RCVBUF, 256 * 1);
				input = connection.openInputStream();
				output = connection.openOutputStream();
			}
			catch (final Exception e)
			{
				return null;
			}
		}
		// Attempt to clear any residual data in the buffer.
		else if (input != null)
		{
			try
			{
				// Leftover bytes from an earlier reply would otherwise be taken as the start of
				// this one.
				while (input.available() > 0)
					input.read();
			}
			catch (final Exception e)
			{
			}
		}

		try
		{
			state = 3;
			writePacket(request);
			state = 4;

			byte[] reply = null;

			// Stages: search for the header, read two length bytes, then read the body.
			final int stageHeader = 0;
			final int stageData = 1;
			final int stageWait = 2;

			int stage = stageHeader;
			boolean waiting = true;
			final byte[] receiveBuffer = new byte[256];
			final long started = System.currentTimeMillis();

			int matched = 0, length = 0, observed = 0;
			int[] lengthBuffer = new int[2];
			int copied = 0;

			while (waiting)
			{
				final int available = input.available();

				if (available > 0)
				{
					switch (stage)
					{
					// Initial section is all values of the HEADER array in sequence.
					// Any other value restarts the sequence.
					case stageHeader:
					{
						final int next = input.read();
						final int expected = HEADER[matched];

						if (next == expected)
							++matched;
						else
							matched = 0;

						if (matched < HEADER.length)
							break;

						stage = stageData;
					}
					break;

					// Length specification is 2 bytes.
					case stageData:
					{
						final int next = input.read();

						lengthBuffer[observed] = next;
						++observed;

						if (observed < lengthBuffer.length)
							break;

						// The length is big-endian: bytes 0x01 and 0x2C give 300, so a reply holds
						// at most 65535 bytes.
						int mid = lengthBuffer[0];
						final int masked = mid & 0xFF;
						mid = masked << 8;
						mid |= lengthBuffer[1] & 0xFF;
						length = mid;
						reply = new byte[length];
						progress = new Progress(length);
						state = 5;
						stage = stageWait;
					}
					break;

					// Receive reply until either full or timeout.
					case stageWait:
					{
						if (reply == null)
							break;

						int need;

						// Reads at most one buffer's worth per pass; bytes beyond the announced
						// length are read and discarded.
						if (available > receiveBuffer.length)
							need = receiveBuffer.length;
						else
							need = available;

						final int got = input.read(receiveBuffer, 0, need);

						for (int n = 0; (n < got) && (copied < length); ++n)
						{
							reply[copied] = receiveBuffer[n];
							++copied;
						}

						progress.value = copied;

						if (copied == length)
							waiting = false;
					}
					break;
					}
				}
				else
				{
					final long current = System.currentTimeMillis();

					// The timeout counts from the start of the exchange, not from the last byte,
					// and is checked only while no data is waiting; on timeout the reply is null.
					if (current - started > timeoutMillis)
					{
						waiting = false;
						reply = null;
					}
					else
						GameUtils.sleepMillis(50L);
				}
			}

			return reply;
		}
		catch (final Exception e)
		{
			return null;
		}
	}

	// Writes a packet including its 0-0 ending.
	private void writePacket(final byte[] data) throws IOException
	{
		// Every packet ends with two zero bytes after the payload.
		output.write(data);
		output.write('\0');
		output.write('\0');
		output.flush();
	}
}
