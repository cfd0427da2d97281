/*
 * Shows a list of items, each taking one or more rows, in a window of visibleSize rows with a row
 * offset, a selected item and a proportional scrollbar. applyConfig takes the row and view sizes
 * from an ItemBatch and loads the items, and setItems drops zero-row items and sums their rows
 * into totalSize. Every change to the offset or the items ends in layoutRows, which rebuilds the
 * pixel boundaries that selectAt uses to map a pointer position to an item. handleInput turns
 * pixel deltas into whole-row scrollBy calls.
 */
package unnamed;

import fendelix.main.GameData;

public final class ScrollList {
	private final ScrollAccumulator scrollInput = new ScrollAccumulator();

	private final Packet rows = new Packet();

	private Packet items;

	/**
	 * totalSize and scrollOffset count rows, while selectedIndex counts items.
	 */
	private int totalSize, visibleSize, selectedIndex, scrollOffset;

	private int rowSize, viewSize;
	
	public final void applyConfig(ItemBatch cfg) {
		this.rowSize = cfg.cellWidth;
		this.wrapAround = cfg.enabled;
		this.viewSize = cfg.lineHeight;
		// Integer division: a viewSize of 100 with 30-pixel rows gives 3 visible rows.
		this.visibleSize = this.viewSize / this.rowSize;
		this.setItems(cfg.items, cfg.visible);
	}

	private int pendingPixels = 0;

	private boolean atEnd;

	private boolean wrapAround;

	public final void refresh() {
		this.setItems(this.items, false);
	}

	public final void draw(Canvas canvas, int originX, int originY) {
		if (this.items == null || this.items.isEmpty()) {
			return;
		}
		int idx = 0, line = 0, offset = originY;
		// Rows above scrollOffset are walked but not painted, so idx and line stay in step with
		// the item boundaries.
		for (var rowIndex = 0; rowIndex < (this.scrollOffset + this.visibleSize); rowIndex++) {
			if (idx >= this.items.size()) {
				break;
			}
			var item = this.items.get(idx);
			if (rowIndex >= this.scrollOffset) {
				var base = 2;
				var i = 0;
				if (Kinds.isLayer(item)) {
					i = ((Layer) item).getSpacing();
				}
				if (line == i && this.wrapAround) {
					if (this.selectedIndex == idx) {
						if (this.rowSize == GameData.tileSize || this.rowSize == GameData.areaWidth) {
							canvas.drawIcon(GameUtil.itemDefT, 2, offset);
						} else {
							canvas.drawIconCentered(GameUtil.itemDefT, 2,
									offset + (this.rowSize - GameUtil.itemDefT.getHeight()) / 2);
						}
					}
					base += (GameData.roomLimit + 2);
				}
				if (Kinds.isLayer(item)) {
					((Layer) item).paint(line, canvas, base, offset);
				} else if (Kinds.isText(item)) {
					canvas.drawString((String) item, base, offset);
				}
				offset += this.rowSize;
			}
			if (++line >= Kinds.sizeOf(item)) {
				idx++;
				line = 0;
			}
		}
		// scrollbar on the left edge, proportional to the visible part of the list
		if (this.visibleSize < this.totalSize) {
			canvas.setColor(GameData.scrollColor);
			// Example: 5 visible rows out of 20 in a 100-pixel view give a 25-pixel bar, placed 50
			// pixels down at offset 10.
			final var height = (int) ((double) this.visibleSize * this.viewSize / this.totalSize);
			final var y = (int) (originY + (double) this.scrollOffset * this.viewSize / this.totalSize);
			canvas.fillRect(originX - 3, y, 3, height);
		}
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	public final int getItemCount() {
		return this.items == null ? 0 : this.items.size();
	}

	public final boolean isScrollable() {
		return this.visibleSize < this.totalSize;
	}

	public final double getScrollFraction() {
		return (1d * (this.scrollOffset + this.visibleSize / 2)) / this.totalSize;
	}

	public final int handleInput(ScrollEvent cur) {
		int direction;
		if ((direction = this.scrollInput.step(cur)) == 0) {
			this.pendingPixels += cur.delta;
			int i;
			// Integer division keeps the remainder pending: with rowSize 20, a delta of -45
			// scrolls by 2 and leaves -5. This runs only when the accumulator returns 0.
			if ((i = -this.pendingPixels / this.rowSize) != 0) {
				this.pendingPixels += i * this.rowSize;
				this.scrollBy(i);
			}
		}
		return direction;
	}

	public final boolean selectAt(int index) {
		boolean selected = false;
		if (index >= 0) {
			for (var rowIndex = 0; rowIndex < this.rows.size(); rowIndex++) {
				// Picks the first item whose bottom edge lies below the given pixel offset; a
				// negative offset selects nothing.
				if (((GridCell) this.rows.get(rowIndex)).col > index) {
					this.selectedIndex = ((GridCell) this.rows.get(rowIndex)).row;
					selected = true;
					break;
				}
			}
		}
		return selected;
	}

	public final void reset() {
		this.atEnd = false;
		this.selectedIndex = 0;
		this.scrollOffset = 0;
		this.pendingPixels = 0;
		this.layoutRows();
	}

	public final void scrollToEnd() {
		this.atEnd = true;
		this.selectedIndex = this.items.size() - 1;
		this.scrollOffset = MathUtil.max(0, this.totalSize - this.visibleSize);
		this.pendingPixels = 0;
		this.layoutRows();
	}

	public final void scrollBy(int rows) {
		if (this.items == null || this.items.isEmpty()) {
			return;
		}
		// When the whole list fits, only the selection moves, by one item per call whatever the
		// size of rows.
		if (this.totalSize <= this.visibleSize) {
			if (rows < 0 && this.selectedIndex > 0) {
				this.selectedIndex--;
			} else if (rows > 0 && this.selectedIndex < (this.items.size() - 1)) {
				this.selectedIndex++;
			}
			return;
		}
		if (rows > 0) {
			if (this.atEnd) {
				if (this.selectedIndex < (this.items.size() - 1) && this.wrapAround) {
					this.selectedIndex++;
				}
				return;
			}
			// True when offset plus rows would pass the last full page; the offset is then clamped
			// to that page and atEnd is set.
			if (this.scrollOffset >= (this.totalSize - this.visibleSize - rows) + 1) {
				this.scrollOffset = this.totalSize - this.visibleSize;
				this.atEnd = true;
			} else {
				this.scrollOffset += rows;
			}
		} else if (rows < 0) {
			if (this.atEnd) {
				// At the end, moving up first walks the selection back to the first item at the
				// offset before the offset itself moves.
				if (this.findStartItem() < this.selectedIndex && this.wrapAround) {
					this.selectedIndex--;
					return;
				}
				this.scrollOffset = MathUtil.max(0, this.scrollOffset + rows);
				this.atEnd = false;
			} else if (this.scrollOffset < -rows) {
				this.scrollOffset = 0;
			} else {
				this.scrollOffset += rows;
			}
		}
		this.selectedIndex = this.findStartItem();
		this.layoutRows();
	}

	private void setItems(Packet items, boolean alwaysReset) {
		this.totalSize = 0;
		int previousCount = 0;
		if (this.items != null) {
			previousCount = this.items.size();
		}
		this.items = new Packet();
		if (items != null) {
			int i, sz;
			for (i = 0; i < items.size(); i++) {
				if ((sz = Kinds.sizeOf(items.get(i))) > 0) {
					this.items.add(items.get(i));
					this.totalSize += sz;
				}
			}
		}
		// A changed item count resets selection and scrolling, since the old indices may no longer
		// point at the same items.
		if (alwaysReset || this.items.size() != previousCount) {
			this.selectedIndex = 0;
			this.scrollOffset = 0;
			this.atEnd = false;
			this.pendingPixels = 0;
		}
		this.layoutRows();
	}

	// records, for each item ending on screen, the pixel offset of its bottom edge
	private void layoutRows() {
		int idx = 0, sub = 0;
		this.rows.setSize(0);
		for (var rowIndex = 0; rowIndex < this.visibleSize + this.scrollOffset; rowIndex++) {
			if (idx >= this.items.size()) {
				break;
			}
			sub++;
			if (sub == Kinds.sizeOf(this.items.get(idx))) {
				if (rowIndex >= this.scrollOffset) {
					this.rows.add(new GridCell((rowIndex - this.scrollOffset + 1) * this.rowSize, idx));
				}
				idx++;  
				sub = 0;
			}
		}
		// An item cut off at the bottom still gets a boundary one row past the view, so selectAt
		// can reach it; with rowSize 20, 3 visible rows and items of 2 rows each, the cells sit at
		// 40 and 80.
		if (sub != 0) {
			this.rows.add(new GridCell((this.visibleSize + 1) * this.rowSize, idx));
		}
	}

	// index of the first item that starts at or after the scroll offset
	private int findStartItem() {
		int idx = 0, offset = 0;
		// Example: sizes 2, 3 and 1 with offset 3 return 2, the item starting at row 5.
		for (; idx < this.items.size(); offset += Kinds.sizeOf(this.items.get(idx)), idx++) {
			if (offset >= this.scrollOffset) {
				break;
			}
		}
		return idx;
	}

}
