package unnamed;

// Helper class for data transfer progress.
public final class Progress
{
	// Current progress.
	public int value = 0;

	// Observed operation magnitude.
	public int total;

	public Progress(final int v)
	{
		// Total is the expected byte count; the socket client raises value toward it as data
		// arrives.
		total = v;
	}
}
