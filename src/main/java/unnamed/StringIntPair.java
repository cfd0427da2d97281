/*
 * Immutable pair of a name and an int value, set once in the constructor.
 */
package unnamed;

public final class StringIntPair
{

	public final int value;
	public final String name;


	public StringIntPair(String name, int value)
	{
		this.name = name;
		this.value = value;
	}

}
