/*
 * Holds a named slot's id, capacity, counter and text. It starts with an empty lines array, a zero
 * counter and a new TextWrapper, and its non-final fields are public for callers to update.
 */
package unnamed;

public final class Slot2
{
	public final int id;
	public int capacity;
	public int counter;
	public final String name;
	public String[] lines;
	public TextWrapper buffer;


	public Slot2(int id, int capacity, String name)
	{
		this.id = id;
		this.capacity = capacity;
		this.name = name;
		this.counter = 0;
		this.buffer = new TextWrapper();
		this.lines = new String[0];
	}
}
