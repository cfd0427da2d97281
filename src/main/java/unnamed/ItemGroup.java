/*
 * Holds a titled list of items kept in descending isBetterThan order, so the highest minLevel
 * comes first and, among equal levels, the highest itemId. addOrReplace treats itemId as the key,
 * overwriting a matching entry or appending a new one, then moves just that entry into place with
 * sortItemAt. sort reorders the whole list, and lookups by id scan linearly through indexOfId.
 */
package unnamed;

public final class ItemGroup
{
	/**
	 * Created by setup, which both constructors call before the list is used.
	 */
	private Packet items;
	public String title;
	public String description;


	public ItemGroup(String title, String description)
	{
		this.setup(title, description);
	}


	public ItemGroup(Item item, String title, String description)
	{
		this.setup(title, description);
		this.items.add(item);
	}


	private void setup(String title, String description)
	{
		this.items = new Packet();
		this.title = title;
		this.description = description;
	}


	public final void addOrReplace(Item item)
	{
		int index;

		if ((index = this.indexOfId(item.itemId)) >= 0)
		{
			// The replacement may have a different minLevel, so its slot is re-sorted too.
			this.items.set(item, index);
			this.sortItemAt(index);
		}
		else
		{
			this.items.add(item);
			this.sortItemAt(this.items.size() - 1);
		}
	}


	public final Item getLast()
	{
		return (Item)this.items.last();
	}


	public final int size()
	{
		return this.items.size();
	}


	public final Item getAt(int index)
	{
		return index >= 0 && index < this.items.size() ? (Item)this.items.get(index) : null;
	}


	public final Item findById(int itemId)
	{
		int index;
		// Returns null when no item has that id.
		return (index = this.indexOfId(itemId)) < 0 ? null : (Item)this.items.get(index);
	}


	public final void removeById(int itemId)
	{
		int index;

		// Only the first item with that id is removed; a missing id does nothing.
		if ((index = this.indexOfId(itemId)) >= 0)
		{
			this.items.deleteAt(index);
		}
	}


	public final int indexOfId(int itemId)
	{
		for (int i = 0; i < this.items.size(); i++)
		{
			Item item;

			if ((item = (Item)this.items.get(i)).itemId == itemId)
			{
				return i;
			}
		}

		return -1;
	}


	public final void sort()
	{
		// Bubble sort: each pass carries worse items toward the end by swapping neighbours when
		// the later one is better.
		for (int i = 0; i < this.items.size(); i++)
		{
			for (int j = 0; j < this.items.size() - i - 1; j++)
			{
				Item item1 = (Item)this.items.get(j);
				Item item2;

				if ((item2 = (Item)this.items.get(j + 1)).isBetterThan(item1))
				{
					this.items.set(item2, j);
					this.items.set(item1, j + 1);
				}
			}
		}
	}


	private void sortItemAt(int index)
	{
		// Out-of-range indexes and lists of one item are left alone.
		if (index >= this.items.size() || this.items.size() <= 1)
		{
			return;
		}

		Item insertingItem = (Item)this.items.get(index);
		boolean atEnd = true;

		int i;
		// Moves the item left while it beats its predecessor; e.g. minLevels 9,5 plus a new 7 at
		// index 2 swaps past 5 and stops at 9.
		for (i = index - 1; i >= 0; --i)
		{
			Item itemAt = (Item)this.items.get(i);
			if (!insertingItem.isBetterThan(itemAt))
			{
				break;
			}

			this.items.set(itemAt, i + 1);
			this.items.set(insertingItem, i);
			atEnd = false;
		}

		// Only if the item did not move left is it moved right, past successors that beat it.
		if (atEnd)
		{
			for (i = index + 1; i < this.items.size(); ++i)
			{
				Item itemAt;
				if (!(itemAt = (Item)this.items.get(i)).isBetterThan(insertingItem))
				{
					break;
				}

				this.items.set(itemAt, i - 1);
				this.items.set(insertingItem, i);
			}
		}

	}

}
