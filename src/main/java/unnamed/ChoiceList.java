/*
 * Draws the strings as a column starting at the given y, one line height apart, each centered
 * across the bounds width and painted in the selected color when its index is selected. Each draw
 * records every item's rectangle, so the inherited hit test works only after a draw has run.
 */
package unnamed;

public final class ChoiceList extends Selector
{
	private final String[] items;
	private final Color3 normalPaint, selectedPaint;
	
	public ChoiceList (String[] items, Color3 normalPaint, Color3 selectedPaint)
	{
		this.items = items;
		this.normalPaint = normalPaint;
		this.selectedPaint = selectedPaint;
	}
	
	public final void draw (GraphicsContext gc, Bounds bounds, int start)
	{
		int y = start;
		itemBounds = new Rect[items.length];
		for (int i = 0; i < items.length; ++i)
		{
			gc.setColor(i == selectedIndex ? selectedPaint : normalPaint);
			int l = gc.textWidth(items[i]);
			// Centers the text, for example width 240 and text width 100 give x = 70.
			int x = (bounds.width - l) / 2;
			itemBounds[i] = new Rect(x, y, l, bounds.lineHeight);
			gc.drawText(items[i], x, y);
			y += bounds.lineHeight;
		}
	}
	
	public final String getSelectedItem ()
	{
		// Returns an empty string while nothing is selected, as after blur sets the index to -1.
		if (selectedIndex < 0 || selectedIndex >= items.length)
			return "";
		return items[selectedIndex];
	}

	protected final int itemCount ()
	{
		return items.length;
	}

	protected final int itemHeight (Bounds bounds)
	{
		return bounds.lineHeight;
	}
}
