/*
 * Scrolls a tile map view cell by cell or by pixels, in a normal mode and a zoomed mode that use
 * different cell sizes and layer sets. Movement from keys, pointer taps and drags goes through
 * moveBy. moveBy keeps a sub-cell pixel offset, moves the grid position once that offset passes
 * half a cell, and slides the renderer's view window. When the position would leave the allowed
 * Chebyshev range around mapCenter, moveTo and recenter rebuild the tile layers around a new
 * centre and reset the offsets. initLayers must run before recenter, and recenter before draw or
 * moveBy, because the layers and the renderer are only created there. Subclasses supply stop,
 * interact and onBlocked.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

public abstract class MapView implements ScreenListener {
	/**
	 * Cursor for the normal layers, in that layer's pixels; moveBy shifts it by whole cells as
	 * position changes.
	 */
	protected final MapCursor scrollOffset;
	private final MapCursor zoomScrollOffset;
	/**
	 * Origin of the view window given to renderer.setViewWindow; it is kept at zero or above, and
	 * any shortfall is moved into remainderX.
	 */
	private int moveAccumX;
	private int moveAccumY;
	/**
	 * Offset passed to drawLayers when the layer is smaller than the screen or the window is
	 * pushed before its start; zero otherwise.
	 */
	private int remainderX;
	private int remainderY;
	protected LayerStack renderer;
	/**
	 * Pixel offset of the view from position, below one cell; moveBy turns whole cells of it into
	 * position changes.
	 */
	protected int pixelOffsetX;
	protected int pixelOffsetY;
	protected boolean zoomed;
	/**
	 * Centre of the cells currently loaded into the layers; position may drift from it by at most
	 * GameState.slot1 cells before a reload.
	 */
	protected final GridPoint mapCenter;
	protected final GridPoint position;
	private TileGrid tileLayer;
	private TileGrid itemLayer;
	private TileGrid shadeLayer;
	private TileGrid zoomTileLayer;
	private TileGrid zoomItemLayer;
	private TileGrid zoomShadeLayer;
	private int viewWidth;
	private int viewHeight;

	protected MapView() {
		this.pixelOffsetX = 0;
		this.pixelOffsetY = 0;
		this.zoomed = false;
		this.scrollOffset = new MapCursor(GameUtil.itemDefF, GameData.turnLimit, GameData.turnLimit);
		this.zoomScrollOffset = new MapCursor(GameUtil.itemDefE, GameData.unitLimit, GameData.unitLimit);
		this.mapCenter = new GridPoint(0, 0);
		this.position = new GridPoint(0, 0);
	}

	@Override
	public void draw(final Canvas canvas, final int width, final int height, final int top) {
		// The background fill shows wherever the layers, shifted by remainderX and remainderY,
		// leave the canvas uncovered.
		canvas.setColor(GameData.mapBackgroundColor);
		canvas.fillRect(0, 0, width, height);
		canvas.drawLayers(this.renderer, this.remainderX, this.remainderY);
	}

	@Override
	public void onPress(final KeyEvent keyEvent) {
		// Codes 1 to 4 step one cell along an axis and 5 to 8 diagonally; 0 calls stop, 11 calls
		// interact, and any other code is ignored.
		switch (keyEvent.code) {
			case 0: {
				this.stop();
				break;
			}
			case 1: {
				this.step(-1, 0);
				break;
			}
			case 2: {
				this.step(0, -1);
				break;
			}
			case 3: {
				this.step(1, 0);
				break;
			}
			case 4: {
				this.step(0, 1);
				break;
			}
			case 5: {
				this.step(-1, -1);
				break;
			}
			case 6: {
				this.step(1, -1);
				break;
			}
			case 7: {
				this.step(1, 1);
				break;
			}
			case 8: {
				this.step(-1, 1);
				break;
			}
			case 11: {
				this.interact();
				break;
			}
		}
	}

	@Override
	public void onScroll(final PointerEvent pointerEvent) {
		final int width = GameClient.getWidth();
		final int height = GameClient.getHeight();
		// Chat height is added to the pointer Y before it is compared with the full screen height.
		final int pointerY = pointerEvent.y + GameClient.getChatHeight();
		if (GameUtil.hasAllFlags(GameState.counter4, 16)) {
			// the screen is split into a 3x3 grid: the centre cell acts, the others step that way
			final int stepX = 3 * pointerEvent.x / width - 1;
			final int stepY = 3 * pointerY / height - 1;
			if (stepX != 0 || stepY != 0) {
				this.step(stepX, stepY);
			} else {
				this.stop();
			}
			return;
		}
		// Otherwise the tap picks a cell: the distance from the screen centre is rounded to the
		// nearest cell by adding half a cell towards its sign, the current pixel offset is added,
		// and division truncates to a cell count.
		final int cellSize = this.zoomed ? GameData.unitLimit : GameData.turnLimit;
		final int dx = pointerEvent.x - width / 2;
		final int dy = pointerY - height / 2;
		final int roundedX = dx + ((dx < 0) ? (-cellSize / 2) : (cellSize / 2));
		final int roundedY = dy + ((dy < 0) ? (-cellSize / 2) : (cellSize / 2));
		final int pixelOffsetX = roundedX + this.pixelOffsetX;
		final int pixelOffsetY = roundedY + this.pixelOffsetY;
		final int cellX = pixelOffsetX / cellSize;
		final int cellY = pixelOffsetY / cellSize;
		// moveX is the pixel move from the current offset to that cell. For cellSize 16, dx 20 and
		// offset 0: 20+8 = 28, 28/16 = 1, moveX = 16, which is at least half a cell, so moveBy
		// runs.
		final int moveX = cellX * cellSize - this.pixelOffsetX;
		final int moveY = cellY * cellSize - this.pixelOffsetY;
		// A tap within half a cell of the current spot on both axes calls stop instead of moving.
		if (MathUtil.abs(moveX) < cellSize / 2 && MathUtil.abs(moveY) < cellSize / 2) {
			this.stop();
			return;
		}
		this.moveBy(moveX, moveY);
	}

	@Override
	public void onMouse(final ScrollEvent scrollEvent) {
		// Deltas are negated so the map follows the drag.
		this.moveBy(-scrollEvent.dx, -scrollEvent.dy);
	}

	protected abstract void stop();

	protected abstract void interact();

	/**
	 * Converts a step in cells into pixels for the current mode and hands it to moveBy.
	 */
	private void step(int dx, final int dy) {
		dx *= (this.zoomed ? GameData.unitLimit : GameData.turnLimit);
		this.moveBy(dx, dy * (this.zoomed ? GameData.unitLimit : GameData.turnLimit));
	}

	/**
	 * Adds a pixel delta, updates position and the active cursor when a cell boundary is crossed,
	 * then moves the view window.
	 */
	protected void moveBy(int dx, int dy) {
		this.pixelOffsetX += dx;
		this.pixelOffsetY += dy;
		final int cellSize = this.zoomed ? GameData.unitLimit : GameData.turnLimit;
		// once the offset passes half a cell, the position moves to the neighbouring cell
		if (MathUtil.abs(this.pixelOffsetX) >= cellSize / 2 || MathUtil.abs(this.pixelOffsetY) >= cellSize / 2) {
			int pixelOffsetX;
			// Offsets between half a cell and one cell round to one cell, because 2*offset/cell is
			// ±1 there; larger offsets truncate to whole cells. For cellSize 16, an offset of 10
			// moves one cell and leaves -6, while 35 moves two cells and leaves 3.
			if (MathUtil.abs(this.pixelOffsetX) >= cellSize / 2 && MathUtil.abs(this.pixelOffsetX) < cellSize) {
				pixelOffsetX = 2 * this.pixelOffsetX / cellSize;
			} else {
				pixelOffsetX = this.pixelOffsetX / cellSize;
			}
			int pixelOffsetY;
			if (MathUtil.abs(this.pixelOffsetY) >= cellSize / 2 && MathUtil.abs(this.pixelOffsetY) < cellSize) {
				pixelOffsetY = 2 * this.pixelOffsetY / cellSize;
			} else {
				pixelOffsetY = this.pixelOffsetY / cellSize;
			}
			final GridPoint gridPoint;
			// A target more than GameState.slot1 cells from mapCenter undoes this delta and calls
			// moveTo with force. That call reloads around the target or reports blocked cells, and
			// the view window is left as it was.
			if ((gridPoint = new GridPoint(this.position.x + pixelOffsetX, this.position.y + pixelOffsetY)).chebyshevDistance(this.mapCenter) > GameState.slot1) {
				this.pixelOffsetX -= dx;
				this.pixelOffsetY -= dy;
				this.moveTo(gridPoint, true);
				return;
			}
			this.position.copyFrom(gridPoint);
			final MapCursor cursor;
			(cursor = this.zoomed ? this.zoomScrollOffset : this.scrollOffset).setPosition(cursor.getX() + pixelOffsetX * cellSize, cursor.getY() + pixelOffsetY * cellSize);
			this.pixelOffsetX -= pixelOffsetX * cellSize;
			this.pixelOffsetY -= pixelOffsetY * cellSize;
		}
		// moveAccum cannot go below zero, so a negative value is moved into remainder, which draw
		// uses as an offset.
		this.moveAccumX += dx;
		this.moveAccumY += dy;
		if (this.moveAccumX < 0) {
			this.remainderX -= this.moveAccumX;
			this.moveAccumX = 0;
		} else if (this.moveAccumX > 0 && this.remainderX > 0) {
			while (this.moveAccumX >= cellSize && this.remainderX > 0) {
				this.moveAccumX -= cellSize;
				this.remainderX -= cellSize;
				if (this.remainderX < 0) {
					this.moveAccumX -= this.remainderX;
					this.remainderX = 0;
				}
			}
		}
		if (this.moveAccumY < 0) {
			this.remainderY -= this.moveAccumY;
			this.moveAccumY = 0;
		} else if (this.moveAccumY > 0 && this.remainderY > 0) {
			while (this.moveAccumY >= cellSize && this.remainderY > 0) {
				this.moveAccumY -= cellSize;
				this.remainderY -= cellSize;
				if (this.remainderY < 0) {
					this.moveAccumY -= this.remainderY;
					this.remainderY = 0;
				}
			}
		}
		final int width;
		this.viewWidth = (width = GameClient.getWidth());
		final int height;
		this.viewHeight = (height = GameClient.getHeight());
		this.renderer.setViewWindow(this.moveAccumX, this.moveAccumY, width, height);
	}

	/**
	 * Inside the allowed range and without force, the layers are rebuilt around the unchanged
	 * centre and the view steps to the target. Otherwise the cells around the target are checked
	 * and either passed to onBlocked or the layers are reloaded with the target as the new centre.
	 */
	protected final void moveTo(final GridPoint gridPoint, final boolean force) {
		if (gridPoint.chebyshevDistance(this.mapCenter) <= GameState.slot1 && !force) {
			// The target is copied first because recenter overwrites position, and the caller may
			// pass position itself.
			final GridPoint gridPoint2 = new GridPoint(gridPoint);
			this.recenter(this.mapCenter, false);
			this.step(gridPoint2.x - this.mapCenter.x, gridPoint2.y - this.mapCenter.y);
			return;
		}
		final PathSegmentList blocked;
		// Both arguments are the target, so findBlocked collects only impassable cells, not shaded
		// ones.
		if (!(blocked = this.findBlocked(gridPoint, gridPoint)).isEmpty()) {
			this.onBlocked(blocked, gridPoint);
			return;
		}
		this.recenter(gridPoint, true);
	}

	/**
	 * Creates a new renderer and fills the active mode's layers from the tile data around
	 * mapCenter. With moveCenter false, the centre stays and only position is set to gridPoint.
	 */
	protected void recenter(final GridPoint gridPoint, final boolean moveCenter) {
		if (moveCenter) {
			this.mapCenter.copyFrom(gridPoint);
		}
		this.position.copyFrom(gridPoint);
		this.pixelOffsetX = 0;
		this.pixelOffsetY = 0;
		this.renderer = new LayerStack();
		if (this.zoomed) {
			final int tilesWide;
			final int halfWide = (tilesWide = this.getTilesWide()) / 2;
			final int tilesHigh;
			final int halfHigh = (tilesHigh = this.getTilesHigh()) / 2;
			for (int i = 0; i < tilesWide; ++i) {
				for (int j = 0; j < tilesHigh; ++j) {
					final GridPoint cell = new GridPoint(this.mapCenter.x - halfWide + i, this.mapCenter.y - halfHigh + j);
					int ground = 0;
					int item = 0;
					int shade = 0;
					// A tile value holds a shade bit (tile % 2) and a ground index (tile / 2 %
					// 20); tileKind gives the kind used for items.
					if (GameState.managerTwo.hasTile(cell)) {
						final int tile = GameState.managerTwo.tileAt(cell);
						final int kind = GameUtil.tileKind(tile);
						// the zoomed view uses its own, smaller tilesets
						int zoomGround = tile / 2 % 20;
						// The zoomed ground index is chosen from blocks of thirteen kinds; kinds
						// outside these blocks keep tile / 2 % 20.
						if (kind >= 5 && kind <= 17) {
							zoomGround = 1;
						} else if (kind >= 18 && kind <= 30) {
							zoomGround = 2;
						} else if (kind >= 31 && kind <= 43) {
							zoomGround = 3;
						} else if (kind >= 44 && kind <= 56) {
							zoomGround = 4;
						} else if (kind >= 60 && kind <= 72) {
							zoomGround = 6;
						} else if (kind >= 73 && kind <= 85) {
							zoomGround = 8;
						} else if (kind >= 88 && kind <= 100) {
							zoomGround = 9;
						} else if (kind >= 101 && kind <= 113) {
							zoomGround = 7;
						}
						ground = zoomGround;
						int zoomItem;
						// Zoomed items keep kinds 0 to 3. Kind 57 becomes 5; 58, 59, 86 and 87
						// become 6; 114 and 118 become 7. Every other kind becomes 0.
						if ((zoomItem = GameUtil.tileKind(tile)) == 57) {
							zoomItem = 5;
						} else if (zoomItem == 58 || zoomItem == 59 || zoomItem == 86 || zoomItem == 87) {
							zoomItem = 6;
						} else if (zoomItem == 1) {
							zoomItem = 1;
						} else if (zoomItem == 114) {
							zoomItem = 7;
						} else if (zoomItem == 118) {
							zoomItem = 7;
						} else if (zoomItem > 3) {
							zoomItem = 0;
						}
						item = zoomItem;
						shade = tile % 2;
						// Items 1 and 7 with an owner get the owner code 0 to 3 added, so item 1
						// with code 2 is stored as 3.
						if ((item == 1 || item == 7) && GameState.managerThree.hasOwner(GameState.counter5, cell)) {
							item += getTileOwner(cell);
						}
					}
					// Ground is stored plus one, so a cell without tile data gets ground 1, item 0
					// and shade 0.
					this.zoomTileLayer.setCell(i, j, ground + 1);
					this.zoomItemLayer.setCell(i, j, item);
					this.zoomShadeLayer.setCell(i, j, shade);
				}
			}
			// Centres a one-cell cursor within the zoomed layer's pixel size.
			this.zoomScrollOffset.setPosition((this.zoomTileLayer.getWidth() - GameData.unitLimit) / 2, (this.zoomTileLayer.getHeight() - GameData.unitLimit) / 2);
			this.renderer.addCursor(this.zoomScrollOffset);
			this.renderer.addGrid(this.zoomShadeLayer);
			this.renderer.addGrid(this.zoomItemLayer);
			this.renderer.addGrid(this.zoomTileLayer);
		} else {
			final int size;
			final int half = (size = GameState.slot0) / 2;
			for (int k = 0; k < size; ++k) {
				for (int l = 0; l < size; ++l) {
					final GridPoint cell = new GridPoint(this.mapCenter.x - half + k, this.mapCenter.y - half + l);
					int ground = 0;
					int item = 0;
					int shade = 0;
					if (GameState.managerTwo.hasTile(cell)) {
						final int tile;
						ground = ((tile = GameState.managerTwo.tileAt(cell)) / 2 % 20);
						item = GameUtil.tileKind(tile);
						shade = tile % 2;
						// In normal mode, the owner code is added to items of kind 1 and 114.
						if ((item == 1 || item == 114) && GameState.managerThree.hasOwner(GameState.counter5, cell)) {
							item += getTileOwner(cell);
						}
					}
					this.tileLayer.setCell(k, l, ground + 1);
					this.itemLayer.setCell(k, l, item);
					this.shadeLayer.setCell(k, l, shade);
				}
			}
			// half * turnLimit puts the cursor on cell index half, which holds mapCenter.
			this.scrollOffset.setPosition(half * GameData.turnLimit, half * GameData.turnLimit);
			this.renderer.addCursor(this.scrollOffset);
			this.renderer.addGrid(this.shadeLayer);
			this.renderer.addGrid(this.itemLayer);
			this.renderer.addGrid(this.tileLayer);
		}
		final TileGrid grid = this.zoomed ? this.zoomTileLayer : this.tileLayer;
		final int width = GameClient.getWidth();
		final int height = GameClient.getHeight();
		// The window is centred on the layer; a layer smaller than the screen gives a negative
		// origin, which becomes remainder. For a 200-pixel layer on a 240-pixel screen, moveAccumX
		// is -20, so remainderX becomes 20 and moveAccumX 0.
		this.moveAccumX = (grid.getWidth() - width) / 2;
		this.moveAccumY = (grid.getHeight() - height) / 2;
		this.remainderX = 0;
		this.remainderY = 0;
		if (this.moveAccumX < 0) {
			this.remainderX = -this.moveAccumX;
			this.moveAccumX = 0;
		}
		if (this.moveAccumY < 0) {
			this.remainderY = -this.moveAccumY;
			this.moveAccumY = 0;
		}
		this.viewWidth = width;
		this.viewHeight = height;
		this.renderer.setViewWindow(this.moveAccumX, this.moveAccumY, width, height);
	}

	protected abstract void onBlocked(final PathSegmentList blocked, final GridPoint target);

	protected final int getTilesWide() {
		// Counts whole zoomed cells across the zoom layer, which is how many columns recenter
		// fills.
		return this.zoomTileLayer.getWidth() / GameData.unitLimit;
	}

	protected final int getTilesHigh() {
		return this.zoomTileLayer.getHeight() / GameData.unitLimit;
	}

	/**
	 * Creates all six layers and returns to normal mode; recenter fills them later.
	 */
	protected void initLayers() {
		this.pixelOffsetX = 0;
		this.pixelOffsetY = 0;
		this.zoomed = false;
		this.tileLayer = new TileGrid(GameState.slot0, GameState.slot0, GameUtil.itemDefA, GameData.turnLimit, GameData.turnLimit);
		this.itemLayer = new TileGrid(GameState.slot0, GameState.slot0, GameUtil.itemDefB, GameData.turnLimit, GameData.turnLimit);
		this.shadeLayer = new TileGrid(GameState.slot0, GameState.slot0, GameUtil.itemDefAb, GameData.turnLimit, GameData.turnLimit);
		// The zoom layers cover the screen plus one spare cell plus slot1 cells on each side. For
		// a width of 240, unitLimit 16 and slot1 2, that is 15 + 1 + 4 = 20 columns, an even
		// count, so the layers shift by -8 pixels.
		final int columns = GameClient.getWidth() / GameData.unitLimit + 1 + 2 * GameState.slot1;
		final int rows = GameClient.getHeight() / GameData.unitLimit + 1 + 2 * GameState.slot1;
		this.zoomTileLayer = new TileGrid(columns, rows, GameUtil.itemDefC, GameData.unitLimit, GameData.unitLimit);
		this.zoomItemLayer = new TileGrid(columns, rows, GameUtil.itemDefD, GameData.unitLimit, GameData.unitLimit);
		this.zoomShadeLayer = new TileGrid(columns, rows, GameUtil.itemDefAc, GameData.unitLimit, GameData.unitLimit);
		int shiftX = 0;
		int shiftY = 0;
		// with an even cell count the centre cell is shifted by half a cell
		if (columns % 2 == 0) {
			shiftX = -GameData.unitLimit / 2;
		}
		if (rows % 2 == 0) {
			shiftY = -GameData.unitLimit / 2;
		}
		if (shiftX != 0 || shiftY != 0) {
			final TileGrid[] grids = {this.zoomTileLayer, this.zoomItemLayer, this.zoomShadeLayer};
			for (int i = 0; i < grids.length; ++i) {
				grids[i].move(shiftX, shiftY);
			}
		}
	}

	protected final int getLayerWidth() {
		return (this.zoomed ? this.zoomTileLayer : this.tileLayer).getWidth();
	}

	protected final int getLayerHeight() {
		return (this.zoomed ? this.zoomTileLayer : this.tileLayer).getHeight();
	}

	/**
	 * Checks run in order: 1 when the owner's name matches text1, 3 when text2 is non-empty and
	 * matches the owner's description, 2 for any other owner not named "Neutral", and 0 otherwise.
	 */
	private static int getTileOwner(final GridPoint gridPoint) {
		int owner = 0;
		final Terrain terrain;
		if ((terrain = GameState.managerThree.ownerAt(GameState.counter5, gridPoint)).name.equals(GameState.text1)) {
			owner = 1;
		} else if (!GameState.text2.equals("") && terrain.description.equals(GameState.text2)) {
			owner = 3;
		} else if (!terrain.name.equals("Neutral")) {
			owner = 2;
		}
		return owner;
	}

	/**
	 * Collects cells in a square centred on gridPoint2 (21 cells wide when zoomed, slot0
	 * otherwise). A cell is added if it is impassable or, when the two points differ, if its tile
	 * has the shade bit set. The result is empty when no cell qualifies. Cells are added row by
	 * row, with i as the Y index.
	 */
	protected final PathSegmentList findBlocked(final GridPoint gridPoint, final GridPoint gridPoint2) {
		final PathSegmentList list = new PathSegmentList();
		final short size = (short) (this.zoomed ? 21 : GameState.slot0);
		final int half = size / 2;
		final int counter5 = GameState.counter5;
		for (int i = 0; i < size; ++i) {
			for (int j = 0; j < size; ++j) {
				final GridPoint gridPoint3 = new GridPoint(gridPoint2.x - half + j, gridPoint2.y - half + i);
				if (!GameState.managerFive.isPassable(counter5, gridPoint3) || (!gridPoint.sameAs(gridPoint2) && GameState.managerTwo.tileAt(gridPoint3) % 2 > 0)) {
					list.add(gridPoint3);
				}
			}
		}
		return list;
	}
}
