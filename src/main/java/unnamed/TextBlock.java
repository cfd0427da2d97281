package unnamed;

/**
 * Framed list of lines. It is drawn either as a plain list with a selection icon or as a grid of
 * up to three columns of icon cells with wrapped text.
 */
public final class TextBlock
{
	private final TextBlockStyle style;
	private final Frame box;
	
	private String[] lines = new String[0];
	//List of lines that the text will be broken into.
	private ObjectList[] wrappedLines;
	
	private boolean wrapped;
	private int selectedIndex = 0;
	private int[] columnWidths;
	private int[] rowLineCounts;
	private int[] rowHeights;
	private Rect[] itemBounds;
	
	private boolean resetPending = false; //Set when text lines are updated.
	
	public TextBlock (TextBlockStyle style)
	{
		this.style = style;
		box = new Frame(style.font);
	}
	
	public final void setLines (String[] lines)
	{
		storeLines(lines);
	}
	
	public final void setLines (ObjectList lines)
	{
		storeLines(lines.toStringArray());
	}

	public final void draw (GraphicsContext gc, Bounds bounds, boolean resetain, boolean plain)
	{
		if (lines.length == 0)
			return; //Nothing to do.
		// After new lines arrive, the selection goes back to 0 unless resetain is true.
		boolean reset = resetPending;
		if (reset)
		{
			if (!resetain)
				selectedIndex = 0;
			resetPending = false;
		}
		// Keeps the index in range if fewer lines arrived.
		if (selectedIndex > 0 && selectedIndex >= lines.length)
			selectedIndex = 0;
		//Should we use the wrapping algorithm?
		wrapped = style.defaultIcon != null && !plain;
		//Wrap width is the icon width widened by the margin on both sides, minus padding.
		int lineWidth, textHeight;
		if (wrapped)
		{
			// Example: icon 40 and margin 0.25 give 60; minus padding 3 on both sides gives 54.
			lineWidth = GameUtils.roundToInt(style.defaultIcon.getWidth() * (1d + 2d * style.marginRatio)) - bounds.padding * 2;
			//Split the text lines.
			int columns = getColumnCount();
			// Rows round up. 7 lines in 3 columns make 3 rows.
			int rows = lines.length / columns;
			if (rows * columns != lines.length)
				++rows;
			wrappedLines = new ObjectList[lines.length];
			for (int row = 0; row < lines.length; ++row)
			{
				wrappedLines[row] = new ObjectList();
				String[] words = GameUtils.splitString(lines[row], " ");
				String line = "";
				for (int w = 0; w < words.length; ++w)
				{
					String nextWord = words[w];
					if (line.equals(""))
						line = nextWord;
					else
					{
						String newLine = line + " " + nextWord;
						int lineMeasure = gc.measureText(newLine, bounds.smallFont);
						// Words break only while fewer than maxLinesPerRow - 1 lines are stored.
						// The last line takes all remaining words and may be wider than lineWidth.
						if (lineMeasure > lineWidth && wrappedLines[row].size() < style.maxLinesPerRow - 1)
						{
							//Append the line as is without new word.
							wrappedLines[row].add(line);
							line = nextWord;
						}
						else
							line = newLine;
					}
				}
				if (!line.equals(""))
					wrappedLines[row].add(line);
			}
			columnWidths = new int[columns];
			//Calculate the width of each column.
			for (int i = 0; i < columnWidths.length; ++i)
				columnWidths[i] = lineWidth;
			//Calculate number of lines in each row.
			rowLineCounts = new int[rows];
			// Every row reserves at least defaultLinesPerRow lines, even for shorter text.
			for (int i = 0; i < rowLineCounts.length; ++i)
				rowLineCounts[i] = style.defaultLinesPerRow;
			for (int row = 0; row < wrappedLines.length; ++row)
			{
				int lw = 0;
				ObjectList list = wrappedLines[row];
				for (int line = 0; line < list.size(); ++line)
				{
					int l = gc.measureText((String)list.get(line), bounds.smallFont) + 2 * bounds.padding;
					if (lw < l)
						lw = l;
				}
				// Cell i sits in column i % columns and row i / columns.
				int col = row % columnWidths.length;
				if (columnWidths[col] < lw)
					columnWidths[col] = lw;
				int rratio = row / columns;
				if (rowLineCounts[rratio] < list.size())
					rowLineCounts[rratio] = list.size();
			}
			//Add up all columns.
			lineWidth = 0;
			for (int i = 0; i < columnWidths.length; ++i)
				lineWidth += columnWidths[i];
			//Add up all rows.
			rowHeights = new int[rows];
			textHeight = 0;
			int lineHeight = bounds.smallFont.getLineHeight();
			for (int i = 0; i < rowHeights.length; ++i)
			{
				rowHeights[i] = style.defaultIcon.getHeight() + rowLineCounts[i] * lineHeight;
				textHeight += rowHeights[i];
			}
		}
		else //Plain list, one line per row.
		{
			textHeight = bounds.lineHeight;
			lineWidth = 0;
			rowHeights = new int[lines.length];
			for (int i = 0; i < lines.length; ++i)
			{
				int l = gc.textWidth(lines[i]);
				if (l > lineWidth)
					lineWidth = l;
				rowHeights[i] = textHeight;
			}
			// Leaves room for the selection icon and a gap before the text.
			lineWidth += style.selectionIcon.getWidth() + bounds.gap;
			//Multiply text height by number of lines.
			textHeight *= lines.length;
			//Remove the line spacing after the last line.
			textHeight -= bounds.lineHeight - bounds.textHeight;
		}
		//Compose the frame.
		lineWidth += 2 * bounds.padding;
		textHeight += 2 * bounds.padding;
		box.layout(lineWidth, textHeight);
		// Rebuilt on each draw, so pointer hits match the last drawn layout.
		itemBounds = new Rect[lines.length];
		if (wrapped && columnWidths == null)
			return;
		//Draw the frame.
		int x = (bounds.width - box.getOuterWidth()) / 2;
		int y = (bounds.contentHeight - box.getOuterHeight()) / 2;
		box.draw(gc, x, y);
		x += box.getCornerWidth() + bounds.padding;
		y += box.getCornerHeight() + bounds.padding;
		gc.setColor(style.textPaint);
		if (wrapped)
		{
			int columns = getColumnCount();
			//Draw the cells, each with its icon and wrapped lines.
			gc.setFont(bounds.smallFont);
			for (int i = 0; i < lines.length; ++i)
			{
				//Calculate column offset.
				int cw = columnWidth(i);
				int xoffset = x;
				// The x offset adds the widths of all columns left of this cell.
				for (int c = i % columnWidths.length; c > 0; --c)
					xoffset += columnWidth(c - 1);
				//and then row offset.
				int yoffset = y;
				for (int r = i / columns; r > 0; --r)
					yoffset += rowHeights[r - 1];
				//Look up the icon for this line.
				ImageLoader iImage = ImageRegistry2.lookupImage(lines[i], style.defaultIcon);
				ObjectList subLines = wrappedLines[i];
				//Update highlight bounds.
				int lh = bounds.smallFont.getLineHeight();
				int hh = iImage.getHeight();
				for (int bh = 0; bh < subLines.size(); ++bh)
					hh += lh;
				// The highlight covers the cell's icon and its own lines, not the full row height.
				itemBounds[i] = new Rect(xoffset, yoffset, cw, hh);
				//Draw content.
				gc.drawImage(iImage, xoffset + (cw - iImage.getWidth()) / 2, yoffset);
				yoffset += iImage.getHeight();
				//Draw the string itself.
				for (int line = 0; line < subLines.size(); ++line)
				{
					String s = (String)subLines.get(line);
					gc.drawText(s, xoffset + (cw - gc.measureText(s, bounds.smallFont)) / 2, yoffset);
					yoffset += lh;
				}
			}
			// Restores the normal font after the small one.
			gc.setFont(bounds.metrics);
		}
		else
		{
			//Draw text lines, one at a time.
			for (int i = 0; i < lines.length; ++i)
			{
				//Draw selection box.
				if (selectedIndex == i)
				{
					gc.drawImageCentered(style.selectionIcon, x, y);
					gc.setColor(style.selectedPaint);
				}
				//Draw the string itself.
				gc.drawText(lines[i], x + (style.selectionIcon.getWidth() + bounds.padding), y);
				if (selectedIndex == i)
					gc.setColor(style.textPaint);
				itemBounds[i] = new Rect(x, y, box.getWidth(), rowHeights[i]);
				//Move to the next line.
				y += rowHeights[i];
			}
		}
	}
	
	public final String getSelectedLine ()
	{
		// Needs at least one line.
		return lines[selectedIndex];
	}
	
	public final int getSelectedIndex ()
	{
		return selectedIndex;
	}
	
	public final void moveSelection (int delta)
	{
		if (lines.length == 0)
			return;
		// Wraps around: index 0 moved by -1 among 5 lines becomes 4.
		selectedIndex += delta;
		while (selectedIndex < 0)
			selectedIndex += lines.length;
		while (selectedIndex >= lines.length)
			selectedIndex -= lines.length;
	}
	
	public final boolean selectAtPointer (Pair position)
	{
		if (lines.length == 0)
			return false;
		//See if there is an option at given position, and if yes, select it.
		for (int i = 0; i < itemBounds.length; ++i)
			if (itemBounds[i].contains(position.first, position.second))
			{
				selectedIndex = i;
				return true;
			}
		return false;
	}
	
	private void storeLines (String[] lines)
	{
		// Only the first maxLines are kept; a short enough array is stored as given.
		if (lines.length <= style.maxLines)
			this.lines = lines;
		else
		{
			this.lines = new String[style.maxLines];
			GameUtils.copyArray(lines, 0, this.lines, 0, style.maxLines);
		}
		resetPending = true;
	}
	
	private int columnWidth (int index)
	{
		if (!wrapped)
			return box.getOuterWidth();
		return columnWidths[index % columnWidths.length];
	}
	
	private int getColumnCount ()
	{
		// Plain mode is always a single column.
		if (!wrapped)
			return 1;
		//At most three columns.
		return GameUtils.min(lines.length, 3);
	}
}
