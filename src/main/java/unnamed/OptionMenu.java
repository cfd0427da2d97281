/*
 * Keeps parallel key and value lists and draws each pair as a row, with keys in the highlight
 * color at the left edge and values centered in a framed box whose frame switches for the selected
 * row. Row height is the key frame's outer height scaled by the line spacing. Drawing stores each
 * box's rectangle for hit testing. Keys and values stay aligned by index because put appends to
 * both lists.
 */
package unnamed;

public final class OptionMenu extends Selector
{
	private final String title;
	private final double lineSpacing;
	private final Color3 highlightPaint;
	private final Frame keyBox, valueBox;
	
	private final ObjectList keys = new ObjectList(), values = new ObjectList();
	
	public OptionMenu (String title, double lineSpacing, Color3 highlightPaint, FrameImages keyFont, FrameImages valueFont)
	{
		this.title = title;
		this.lineSpacing = lineSpacing;
		this.highlightPaint = highlightPaint;
		this.keyBox = new Frame(keyFont);
		this.valueBox = new Frame(valueFont);
	}
	
	public final void put (String key, String value)
	{
		keys.add(key);
		values.add(value);
	}
	
	public final String getSelectedKey ()
	{
		// Reads at the current selection, so a row must be selected first.
		return (String)keys.get(selectedIndex);
	}
	
	public final String getSelectedValue ()
	{
		return (String)values.get(selectedIndex);
	}
	
	public final String getValue (String key)
	{
		// An unknown key yields an empty string, and setValue ignores it.
		int i = keys.indexOf(key);
		if (i >= 0)
			return (String)values.get(i);
		return "";
	}
	
	public final void setSelectedValue (String value)
	{
		values.set(selectedIndex, value);
	}
	
	public final void setValue (String key, String value)
	{
		int i = keys.indexOf(key);
		if (i >= 0)
			values.set(i, value);
	}
	
	public final void draw (GraphicsContext gc, Bounds bounds, int start)
	{
		//First determine extents of the box.
		int kw = 0;
		for (int i = 0; i < keys.size(); ++i)
		{
			int l = gc.textWidth((String)keys.get(i));
			if (l > kw)
				kw = l;
		}
		// Value width starts at the title width, so the boxes are never narrower than the title.
		int vw = gc.textWidth(title);
		for (int i = 0; i < keys.size(); ++i)
		{
			int l = gc.textWidth((String)values.get(i));
			if (l > vw)
				vw = l;
		}
		//Layout the boxes.
		int h = itemHeight(bounds);
		// Both frames get the same inner size, the widest value plus a gap on each side: a widest
		// value of 80 and a gap of 4 give 88.
		vw += 2 * bounds.gap;
		keyBox.layout(vw, bounds.textHeight);
		valueBox.layout(vw, bounds.textHeight);
		//Draw keys at the left edge.
		gc.setColor(highlightPaint);
		for (int i = 0; i < keys.size(); ++i)
			gc.drawText((String)keys.get(i), 0, start + i * h + keyBox.getCornerHeight());
		//Draw frames.
		int x = (bounds.width - keyBox.getOuterWidth()) / 2;
		//If the frames would overlap the keys, fix the X coordinate.
		if (x < kw)
		{
			// If centering would overlap the keys, the box moves just right of them, or flush to
			// the right edge when that would run past the screen.
			if (kw + keyBox.getOuterWidth() > bounds.width)
				x = bounds.width - keyBox.getOuterWidth();
			else
				x = kw;
		}
		int y = start;
		itemBounds = new Rect[values.size()];
		for (int i = 0; i < values.size(); ++i)
		{
			Frame frame = i == selectedIndex ? valueBox : keyBox;
			frame.draw(gc, x, y);
			itemBounds[i] = new Rect(x, y, frame.getOuterWidth(), frame.getOuterHeight());
			//Draw the value.
			String value = (String)values.get(i);
			// Every value, including the selected one, is centered against the key frame's width.
			gc.drawText(value, x + (keyBox.getOuterWidth() - gc.textWidth(value)) / 2, y + keyBox.getCornerHeight());
			y += h;
		}
	}

	protected final int itemCount ()
	{
		return values.size();
	}

	protected final int itemHeight (Bounds bounds)
	{
		keyBox.setHeight(bounds.textHeight);
		return GameUtils.roundToInt(keyBox.getOuterHeight() * lineSpacing);
	}
}
