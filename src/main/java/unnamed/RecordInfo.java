/*
 * Immutable holder of an id, an enabled switch and a name/value text pair, all set once in the
 * constructor.
 */
package unnamed;

public final class RecordInfo
{
	public final String name, value;
	public final boolean enabled;
	public final int id;


	public RecordInfo(int id, boolean enabled, String name, String value)
	{
		this.id = id;
		this.enabled = enabled;
		this.name = name;
		this.value = value;
	}
}
