/*
 * Process-wide registry, created on the first getInstance call, that maps an int group and a grid
 * point to an ItemGroup. Storage has two levels of Captions: the outer keyed by group, the inner
 * by the point's toString text, so points with equal text share an entry. put creates a group's
 * inner table on demand; clearGroup empties one group, while clearAll drops every group.
 */
package unnamed;

public final class KeyedItemRegistry
{
	private final Captions entries;
	private static KeyedItemRegistry instance;


	private KeyedItemRegistry()
	{
		this.entries = new Captions();
	}


	public static KeyedItemRegistry getInstance()
	{
		if (instance == null)
		{
			instance = new KeyedItemRegistry();
		}

		return instance;
	}


	public final void clearGroup(int group)
	{
		if (this.entries.contains(group))
		{
			Captions captions;
			(captions = (Captions)this.entries.get(group)).clear();
		}
	}


	public final void clearAll()
	{
		this.entries.clear();
	}


	public final void put(int group, GridPoint key, ItemGroup value)
	{
		Captions captions;

		// The first put for a group creates its table, so callers need no setup step.
		if (!this.entries.contains(group))
		{
			this.entries.put(group, new Captions());
		}

		(captions = (Captions)this.entries.get(group)).put(key.toString(), value);
	}


	public final ItemGroup get(int group, GridPoint key)
	{
		Captions captions;
		return (ItemGroup)(captions = (Captions)this.entries.get(group)).get(key.toString());
	}


	public final void remove(int group, GridPoint key)
	{
		if (this.entries.contains(group))
		{
			Captions captions;
			(captions = (Captions)this.entries.get(group)).remove(key.toString());
		}
	}


	public final boolean contains(int group, GridPoint key)
	{
		// A group that has never been used reports false without touching any inner table.
		if (!this.entries.contains(group))
		{
			return false;
		}
		else
		{
			Captions captions;
			return (captions = (Captions)this.entries.get(group)).contains(key.toString());
		}
	}

}
