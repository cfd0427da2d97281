/*
 * Tracks a selected index, with -1 meaning none, over items that subclasses count and size. Focus,
 * blur and scroll move the index, while hitTest picks from the rectangles a subclass stored during
 * its last draw.
 */
package unnamed;

public abstract class Selector
{
	protected int selectedIndex = -1;
	protected Rect[] itemBounds;
	
	protected abstract int itemCount ();
	protected abstract int itemHeight (Bounds bounds);
	
	public final void focus (boolean end)
	{
		// Passing true selects the first item and false the last; with zero items, false gives -1.
		selectedIndex = end ? 0 : itemCount() - 1;
	}
	
	public final void blur ()
	{
		selectedIndex = -1;
	}
	
	public final boolean scroll (int delta)
	{
		int icount = itemCount();
		if (icount == 0 || selectedIndex == -1)
			return false;
		if ((delta + selectedIndex) < icount && (delta + selectedIndex) >= 0)
		{
			selectedIndex += delta;
			return true;
		}
		return false;
	}
	
	public final boolean hitTest (Pair position)
	{
		//See if there is an option at given position, and if yes, select it.
		for (int i = 0; i < itemBounds.length; ++i)
			if (itemBounds[i].contains(position.first, position.second))
			{
				selectedIndex = i;
				return true;
			}
		return false;
	}
	
	public final int getHeight (Bounds bounds)
	{
		return itemCount() * itemHeight(bounds);
	}
}
