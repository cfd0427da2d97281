package unnamed;

/**
 * Scrolling tile map. Layers are built as a square around centerTile, one tile layer per image,
 * filled with the cell values of that kind; centerCell is the tile under the view centre, and
 * offsetX/offsetY are the pixel scroll from the centre of the built layers.
 */
public abstract class MapViewport extends BaseScreen {
    protected Point centerCell;
    private final ConfigValues config;
    private final CellValueSource cellValues;
    private final int tileSize;
    protected Point centerTile;
    private final TiledMapLayer[] tileLayers;
    protected LayerStack layers;
    private int offsetX;
    private int offsetY;
    private int viewWidth;
    private int viewHeight;

    protected MapViewport(GameContext2 bundle, CellValueSource cellValues, ImageLoader[] images, int tileSize) {
        super(bundle);
        this.config = settings.getData().config;
        this.cellValues = cellValues;
        this.tileSize = tileSize;
        this.tileLayers = new TiledMapLayer[images.length];
        this.centerTile = new Point(0, 0);
        this.centerCell = new Point(0, 0);
        this.reset(images);
    }

    public void paint(GraphicsContext graphics, Bounds bounds, int shiftTiles) {
        this.viewWidth = bounds.width;
        this.viewHeight = bounds.height;
        graphics.setColor(Colors.gray);
        graphics.fillRect(0, 0, bounds.width, bounds.height);
        // Centres the layers in the bounds and adds the scroll. A negative shift becomes the draw
        // position instead: layers 200 wide in bounds 240 draw at x 20.
        int shiftX = ((this.getViewWidth() - bounds.width) / 2) + this.offsetX;
        int maxX = 0;
        if (shiftX < 0) {
            maxX = -shiftX;
            shiftX = 0;
        }
        int shiftY = ((this.getViewHeight() - bounds.height) / 2) + this.offsetY;
        int maxY = 0;
        if (shiftY < 0) {
            maxY = -shiftY;
            shiftY = 0;
        }
        this.layers.setViewWindow(shiftX, shiftY, bounds.width, bounds.height);
        graphics.drawSprite(this.layers, maxX, maxY);
    }

    public void handleKey(ActionCode action) {
        // 0 selects, 1 to 4 move left, up, right and down, and 5 to 8 move diagonally clockwise
        // from up-left.
        switch (action.code) {
            case 0: {
                this.onTapCell();
                break;
            }
            case 1: {
                this.moveByTiles(-1, 0);
                break;
            }
            case 2: {
                this.moveByTiles(0, -1);
                break;
            }
            case 3: {
                this.moveByTiles(1, 0);
                break;
            }
            case 4: {
                this.moveByTiles(0, 1);
                break;
            }
            case 5: {
                this.moveByTiles(-1, -1);
                break;
            }
            case 6: {
                this.moveByTiles(1, -1);
                break;
            }
            case 7: {
                this.moveByTiles(1, 1);
                break;
            }
            case 8: {
                this.moveByTiles(-1, 1);
                break;
            }
        }
    }

    public void handleTouch(Pair pointer) {
        if (player.hasRoleFlag(16)) {
            // The view is split into a 3x3 grid: the centre selects, the rest scroll
            int dirX = 3 * pointer.first / this.viewWidth - 1;
            int dirY = 3 * pointer.second / this.viewHeight - 1;
            if (dirX != 0 || dirY != 0) {
                this.moveByTiles(dirX, dirY);
            } else {
                this.onTapCell();
            }
        } else {
            int rawX = pointer.first - this.viewWidth / 2;
            int rawY = pointer.second - this.viewHeight / 2;
            // Rounding half a tile away from zero before the truncating division picks the nearest
            // tile. snap is then the pixel distance from the scroll position to that tile, and a
            // tap within half a tile of the centre selects instead of scrolling.
            int roundedX = (rawX < 0) ? rawX - tileSize / 2 : rawX + tileSize / 2;
            int roundedY = (rawY < 0) ? rawY - tileSize / 2 : rawY + tileSize / 2;
            int offX = this.getWrappedOffsetX();
            int offY = this.getWrappedOffsetY();
            int totalOffX = roundedX + offX;
            int totalOffY = roundedY + offY;
            int hitX = totalOffX / tileSize;
            int hitY = totalOffY / tileSize;
            int snapX = hitX * tileSize - offX;
            int snapY = hitY * tileSize - offY;
            if (GameUtils.abs(snapX) < tileSize / 2 && GameUtils.abs(snapY) < tileSize / 2) {
                this.onTapCell();
            } else {
                this.scroll(snapX, snapY);
            }
        }
    }

    public void handleDrag(Box result) {
        // The view moves opposite to the drag distance.
        this.scroll(-result.right, -result.bottom);
    }

    protected abstract void onTapCell();

    protected void scroll(int dx, int dy) {
        int newOffsetX = this.offsetX + dx;
        int newOffsetY = this.offsetY + dy;
        // Finds the tile nearest the new offset. With tileSize 16, an offset of 25 rounds to 2
        // tiles.
        int roundedX = newOffsetX > 0 ? newOffsetX + tileSize / 2 : newOffsetX - tileSize / 2;
        int roundedY = newOffsetY > 0 ? newOffsetY + tileSize / 2 : newOffsetY - tileSize / 2;
        Point target = new Point(this.centerTile.x + roundedX / tileSize, this.centerTile.y + roundedY / tileSize);
        // Too far from the built area: rebuild around the new tile
        if (target.distance(this.centerTile) > this.config.eleventh) {
            this.rebuildView(target, true);
            return;
        }
        // The layers keep their contents, and only the scroll and the centre cell change.
        this.offsetX = newOffsetX;
        this.offsetY = newOffsetY;
        this.centerCell = target;
    }

    protected void setCenter(Point tile) {
        // Within eleventh, the layers are rebuilt around the current centre and the view then
        // scrolls to the tile. Otherwise they are rebuilt around the tile.
        if (tile.distance(this.centerTile) <= this.config.eleventh) {
            this.rebuildView(this.centerTile, false);
            this.moveByTiles(tile.x - this.centerTile.x, tile.y - this.centerTile.y);
            return;
        }
        this.rebuildView(tile, true);
    }

    /**
     * With setCenter false, the content stays built around centerTile and only the centre cell and
     * scroll are reset.
     */
    protected void rebuildView(Point tile, boolean setCenter) {
        if (setCenter) {
            this.centerTile = tile;
        }
        this.centerCell = tile;
        this.offsetX = 0;
        this.offsetY = 0;
        this.layers = new LayerStack();
        int tilesWide = this.visibleCols();
        int halfWide = tilesWide / 2;
        int tilesTall = this.visibleRows();
        int halfTall = tilesTall / 2;
        for (int i = 0; i < tilesWide; ++i) {
            for (int j = 0; j < tilesTall; ++j) {
                Point p = new Point(this.centerTile.x - halfWide + i, this.centerTile.y - halfTall + j);
                // Layer k shows the cell value of kind k.
                for (int k = 0; k < this.tileLayers.length; ++k) {
                    this.tileLayers[k].setCell(i, j, this.cellValues.cellValue(k, p));
                }
            }
        }

        // Index 0 is the topmost layer, so the layers are stacked in image order.
        for (int k = 0; k < this.tileLayers.length; ++k) {
            this.layers.appendLayer(this.tileLayers[k]);
        }
    }

    protected final int visibleCols() {
        return this.tileLayers[0].getWidth() / this.tileSize;
    }

    protected final int visibleRows() {
        return this.tileLayers[0].getHeight() / this.tileSize;
    }

    /**
     * Left edge in pixels of the cell as drawn within the bounds.
     */
    protected final int screenX(Bounds bounds, Point cell) {
        return (cell.x - this.centerTile.x) * this.tileSize + (bounds.width - this.tileSize) / 2 - this.offsetX;
    }

    protected final int screenY(Bounds bounds, Point cell) {
        return (cell.y - this.centerTile.y) * this.tileSize + (bounds.height - this.tileSize) / 2 - this.offsetY;
    }

    /**
     * Must run before any rebuild or size query, because the tile layers are created here.
     */
    private void reset(ImageLoader[] images) {
        // Smaller tiles cover the same pixel area with more tiles. If the ratio is 4 and tenth is
        // 11, that gives 44 tiles per side.
        int zoomWidth = this.config.tenth * GameUtils.tileSize / this.tileSize;
        int zoomHeight = this.config.tenth * GameUtils.tileSize / this.tileSize;
        for (int k = 0; k < images.length; ++k) {
            this.tileLayers[k] = new TiledMapLayer(zoomWidth, zoomHeight, images[k], this.tileSize, this.tileSize);
        }
        int offX = 0;
        int offY = 0;
        // An even tile count has no middle tile, so shift by half a tile
        if (zoomWidth % 2 == 0) {
            offX = -this.tileSize / 2;
        }

        if (zoomHeight % 2 == 0) {
            offY = -this.tileSize / 2;
        }

        if (offX != 0 || offY != 0) {
            TiledMapLayer[] layers = this.tileLayers;
            int i;
            for (i = 0; i < layers.length; ++i) {
                layers[i].setPosition(offX, offY);
            }
        }
    }

    protected final int getViewWidth() {
        TiledMapLayer layer = this.tileLayers[0];
        return layer.getWidth();
    }

    protected final int getViewHeight() {
        TiledMapLayer layer = this.tileLayers[0];
        return layer.getHeight();
    }

    protected final int getWrappedOffsetX() {
        return this.wrapOffset(this.offsetX);
    }

    protected final int getWrappedOffsetY() {
        return this.wrapOffset(this.offsetY);
    }

    private void moveByTiles(int dx, int dy) {
        // One tile in pixels.
        int step = this.tileSize;
        this.scroll(dx * step, dy * step);
    }

    /**
     * Brings an offset into about half a tile either way. With tileSize 16, 27 gives -5 and -9
     * gives 7.
     */
    private int wrapOffset(int offset) {
        int remainder = offset % tileSize;
        if (remainder >= tileSize / 2) {
            remainder -= tileSize;
        } else if (remainder <= -tileSize / 2) {
            remainder += tileSize;
        }

        return remainder;
    }
}
