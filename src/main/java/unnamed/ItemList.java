/*
 * Scrollable list of Fragment rows. paint lays out each fragment through a StepBuilder and a
 * LayoutEngine, splits the results into one Segment per measured line, clamps the scroll state,
 * draws the visible lines and then both scroll bars. scrollBy, handleDrag, onTouch and resetScroll
 * work on the segments, bounds and cursorBounds saved by the last paint. This means paint must run
 * before a drag or touch on a non-empty list, because bounds stays null until then.
 */
package unnamed;

public final class ItemList {

	private final ScrollBar scrollBar;
	private final ImageLoader font;
	/**
	 * Widens the touch strip beside the vertical bar; see cursorBounds in paint.
	 */
	private final double scale;

	/**
	 * Starts empty so that every method returns early until setItems runs.
	 */
	private Fragment[] items = new Fragment[0];
	private boolean showSelection;

	/**
	 * Horizontal pixel offset into rows wider than the viewport.
	 */
	private int scrollPos = 0;
	/**
	 * Vertical pixel offset from the top of the first segment; paint caps it at totalHeight.
	 */
	private int topOffset = 0;
	private int selectedIndex = 0;

	/**
	 * Rebuilt on every paint, so every y starts at -1 again and only lines drawn in that paint get
	 * a position.
	 */
	private Segment[] segments = new Segment[0];
	private int contentHeight; // widest measured row
	private int totalHeight; // sum of segment heights
	private int rowHeight; // viewport width (row width)
	private int viewHeight; // viewport height
	private Rect bounds;
	private Rect cursorBounds;

	public ItemList(ScrollBar scrollBar, ImageLoader selectionIcon, double scale) {
		this.scrollBar = scrollBar;
		this.font = selectionIcon;
		this.scale = scale;

	}

	public final void setItems(Fragment[] items) {
		setItemsWithFlags(items, true, true);
	}

	/**
	 * With resetPosition false, the offsets and selectedIndex are kept. The next paint clamps the
	 * two offsets but not selectedIndex.
	 */
	public final void setItemsWithFlags(Fragment[] items, boolean showSelection, boolean resetPosition) {
		this.items = items;
		this.showSelection = showSelection;
		if (resetPosition) {
			scrollPos = 0;
			topOffset = 0;
			selectedIndex = 0;
		}
	}

	public final void paint(GraphicsContext gc, Bounds metrics, Rect location, boolean hasFocus,
			boolean allowHorizontalScroll) {
		if (items.length == 0) {
			return;
		}
		Fragment[] fragments = this.items;
		// The row width loses the vertical bar on the right. The view height loses the bar height
		// only when horizontal scrolling adds a bar underneath.
		int barWidth = this.scrollBar.barWidth(metrics);
		this.rowHeight = location.width - barWidth;
		this.viewHeight = allowHorizontalScroll ? location.height - barWidth : location.height;
		LayoutEngine[] engines = new LayoutEngine[fragments.length];
		Measurement[] measurements = new Measurement[fragments.length];
		contentHeight = 0;

		for (int i = 0; i < fragments.length; i++) {
			StepBuilder builder = new StepBuilder();
			// The marker is an image for the selected item and a gap of the same width for the
			// others, so rows stay aligned.
			if (showSelection) {
				builder.addImageOrGap(this.font, this.selectedIndex == i);
				builder.addPadding();
			}
			fragments[i].write(builder, gc, metrics);
			engines[i] = new LayoutEngine(builder.toArray(), gc, metrics);
			// When horizontal scrolling is on, non-block fragments are measured with width 0; all
			// others are measured against the row width. contentHeight keeps the largest measured
			// value.
			int measureWidth = allowHorizontalScroll && !fragments[i].isBlock() ? 0 : this.rowHeight;
			measurements[i] = engines[i].measure(measureWidth);
			contentHeight = GameUtils.max(contentHeight, measurements[i].value);
		}

		this.bounds = location;

		ObjectList segList = new ObjectList();
		for (int fi = 0; fi < fragments.length; fi++) {
			int lineCount = measurements[fi].lines;
			// Every line of a fragment gets the fragment's own height, so an item with 3 lines of
			// height 20 gives three segments totalling 60.
			int fragHeight = fragments[fi].measure(gc, metrics);

			for (int li = 0; li < lineCount; li++) {
				segList.add(new Segment(fi, li, fragHeight));
			}
		}

		segments = new Segment[segList.size()];
		for (int si = 0; si < segments.length; si++) {
			segments[si] = (Segment) segList.get(si);
		}

		totalHeight = 0;
		for (int i = 0; i < segments.length; i++) {
			totalHeight += segments[i].height;
		}

		// Pulls the horizontal offset back so that the row window ends at the content edge. For
		// example, content 300, row 200 and offset 150 give 100; narrower content gives 0.
		if (scrollPos + rowHeight > contentHeight) {
			scrollPos = GameUtils.max(0, contentHeight - rowHeight);
		}
		if (topOffset > totalHeight) {
			topOffset = totalHeight;
		}

		// Only the drawing start moves back to show a full last page. With total 500, view 200 and
		// topOffset 400, lines are drawn from 300 while topOffset stays 400.
		int visibleOffset = topOffset;
		if (visibleOffset + viewHeight > totalHeight) {
			visibleOffset = totalHeight - viewHeight;
			if (visibleOffset < 0) {
				visibleOffset = 0;
			}
		}

		int baseX = location.x;
		int baseY = location.y;
		int cumulativeY = 0;

		for (int k = 0; k < segments.length; k++) {
			Segment seg = segments[k];
			Fragment fragment = items[seg.item];
			// Stops at the first segment whose bottom would pass the view, so a partly fitting
			// last line is not drawn.
			if (cumulativeY + seg.height > visibleOffset + viewHeight) {
				break;
			}
			// A segment that straddles the top edge is not drawn, but baseY advances by its part
			// below visibleOffset.
			if (cumulativeY < visibleOffset && cumulativeY + seg.height > visibleOffset) {
				baseY += cumulativeY + seg.height - visibleOffset;
			}
			if (cumulativeY >= visibleOffset) {
				int x = baseX;
				seg.y = baseY;
				LayoutEngine engine = engines[seg.item];
				if (allowHorizontalScroll && !fragment.isBlock()) {
					engine.drawWrapped(seg.line, scrollPos, rowHeight, x, baseY);
				} else {
					engine.drawLine(seg.line, contentHeight, x, baseY);
				}
				baseY += seg.height;
			}
			cumulativeY += seg.height;
		}

		// The touch strip starts (scale - 1) * barWidth left of the bar and is scale * barWidth
		// wide. With scale 2 and bar 10, it covers 10 pixels of the rows plus the bar.
		int cursorX = location.x + rowHeight - GameUtils.roundToInt((scale - 1.0D) * barWidth);
		int cursorW = GameUtils.roundToInt(scale * barWidth);
		cursorBounds = new Rect(cursorX, location.y, cursorW, viewHeight);
		// The vertical bar gets the clamped visibleOffset, not topOffset, so the thumb matches
		// what was drawn.
		this.scrollBar.paintVertical(gc, metrics, location.x + rowHeight, location.y, visibleOffset, this.viewHeight,
				this.totalHeight);
		this.scrollBar.paintHorizontal(gc, metrics, location.x, location.y + viewHeight, this.scrollPos, this.rowHeight,
				this.contentHeight);
	}

	public final void scrollBy(int delta) {
		if (items.length == 0) {
			return;
		}
		// Finds the segment that holds topOffset, meaning the first one whose bottom lies past it.
		// If topOffset is at or beyond the end, the last segment is used.
		int cumHeight = 0;
		int currentIndex = segments.length - 1;

		for (int i = 0; i < segments.length; i++) {
			cumHeight += segments[i].height;
			if (topOffset < cumHeight) {
				currentIndex = i;
				break;
			}
		}

		// Moves by whole segment heights from the current one, so topOffset keeps any offset it
		// had inside a segment. For example, heights of 20 with topOffset 25 and delta 1 give 45.
		// No clamping happens here; paint clamps later.
		if (delta > 0) {
			for (int i = 0; i < delta && currentIndex + i < segments.length; i++) {
				topOffset += segments[currentIndex + i].height;
			}
		} else {
			for (int i = 0; i < -delta && currentIndex - i > 0; i++) {
				topOffset -= segments[currentIndex - i - 1].height;
			}
		}

		updateSelection();
	}

	public final boolean scrollUp() {
		// Moves left by half the row width, stopping at 0. It returns false when already at 0.
		int step = GameUtils.min(rowHeight / 2, scrollPos);
		if (scrollPos > 0) {
			scrollPos -= step;
			return true;
		}
		return false;
	}

	public final boolean scrollDown() {
		// Moves right by half the row width but no further than the content edge. For example,
		// content 500, row 200 and offset 250 move by 50 to 300.
		int maxStep = GameUtils.min(rowHeight / 2, contentHeight - rowHeight - scrollPos);
		if (scrollPos + rowHeight < contentHeight) {
			scrollPos += maxStep;
			return true;
		}
		return false;
	}

	/**
	 * delta.left and delta.top are the touch point; delta.right is the horizontal movement and
	 * delta.bottom the vertical movement.
	 */
	public final boolean handleDrag(Box delta) {
		if (items.length == 0 || !bounds.contains(delta.left, delta.top)) {
			return false;
		}
		// The vertical path runs when the content fits the row width or vertical movement is at
		// least as large. Even then, only a strictly larger vertical move scrolls, so ties return
		// false.
		if (contentHeight <= rowHeight || GameUtils.abs(delta.right) <= GameUtils.abs(delta.bottom)) {
			if (GameUtils.abs(delta.bottom) > GameUtils.abs(delta.right)) {

				// On the bar strip, the drag moves the same way as the thumb, scaled by
				// total/view: total 1000, view 200 and dy 10 give +50. Elsewhere the content
				// follows the finger, so dy 10 gives -10.
				if (cursorBounds.contains(delta.left, delta.top)) {
					double factor = (double) totalHeight * 1.0D / (double) viewHeight;
					topOffset += GameUtils.roundToInt((double) delta.bottom * factor);
				} else {
					topOffset -= delta.bottom;
				}

				if (topOffset < 0) {
					topOffset = 0;
				} else if (topOffset > totalHeight) {
					topOffset = totalHeight;
				}

				updateSelection();
				return true;
			}
			return false;
		}

		// At the left edge a rightward drag, or at the right edge a leftward drag, returns false
		// and changes nothing.
		if (scrollPos == 0 && delta.right > 0 || scrollPos == contentHeight - rowHeight && delta.right < 0) {
			return false;
		}

		scrollPos -= delta.right;
		if (scrollPos < 0) {
			scrollPos = 0;
		} else if (scrollPos + rowHeight > contentHeight) {
			scrollPos = contentHeight - rowHeight;
		}

		return true;
	}

	/**
	 * Works only when selection markers are shown. It picks the item of the drawn segment whose
	 * screen span holds the point's y; undrawn segments keep y -1 and are skipped.
	 */
	public final boolean onTouch(Pair point) {
		if (items.length == 0 || !showSelection || !bounds.contains(point.first, point.second)) {
			return false;
		}
		for (int i = 0; i < segments.length; i++) {
			Segment seg = segments[i];
			if (seg.y != -1 && seg.y <= point.second && seg.y + seg.height > point.second) {
				selectedIndex = seg.item;
				return true;
			}
		}
		return false;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void resetScroll(boolean toTop) {
		// Jumping to totalHeight makes the next paint show the last full page through
		// visibleOffset.
		int newOffset = toTop ? 0 : totalHeight;
		topOffset = newOffset;
		updateSelection();
	}

	private void updateSelection() {
		if (items.length == 0 || segments.length == 0) {
			selectedIndex = 0;
			return;
		}
		int cum = 0;
		int visibleSegIdx = segments.length - 1;
		for (int i = 0; i < segments.length; i++) {
			if (topOffset <= cum) {
				visibleSegIdx = i;
				break;
			}
			cum += segments[i].height;
		}
		int selectedItem = segments[visibleSegIdx].item;
		for (int i = visibleSegIdx; i < segments.length; i++) {
			if (segments[i].line == 0) {
				selectedItem = segments[i].item;
				break;
			}
		}
		selectedIndex = selectedItem;
	}

	/**
	 * One measured line of a fragment. y stays -1 until a paint draws the line.
	 */
	private static final class Segment {
		final int item;
		final int line;
		/**
		 * Equals the fragment's measure for every line of that fragment, not a per-line height.
		 */
		final int height;
		int y = -1;

		Segment(int item, int line, int height) {
			this.item = item;
			this.line = line;
			this.height = height;
		}
	}
}
