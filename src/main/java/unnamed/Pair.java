package unnamed;

// Class for storing two integer values.
public final class Pair
{
	// First value.
	public final int first;

	// Second value.
	public final int second;

	/**
	 * Both values are fixed at construction and never change.
	 */
	public Pair(final int f, final int s)
	{
		first = f;
		second = s;
	}
}
