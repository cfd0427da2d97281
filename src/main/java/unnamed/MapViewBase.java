package unnamed;

/**
 * Scrolling tile map with a normal and a zoomed mode. Layers are built as a square around
 * centerTile, anchorTile is the tile under the view centre, and offsetX/offsetY are the pixel
 * scroll from the centre of the built layers.
 */
public abstract class MapViewBase extends ContextualHandler {
    protected final Point anchorTile;
    private final SettingsCodec _config;
    protected final Sprite backgroundLayer;
    protected final Point centerTile;
    private TileLayer objectLayer;
    private TileLayer terrainLayer;
    private TileLayer unitLayer;
    protected SceneLayers layers;
    private final Sprite zoomBackground;
    private TileLayer zoomObjectLayer;
    private TileLayer zoomTerrainLayer;
    private TileLayer zoomUnitLayer;
    protected boolean zoomed;
    private int offsetX;
    private int offsetY;
    private int viewWidth;
    private int viewHeight;

    protected MapViewBase(ContextBundle bundle) {
        super(bundle);
        this.zoomed = false;
        this._config = timer.getRoot().settings;
        this.backgroundLayer = new Sprite(GameUtils.mapCursorSprite, GameUtils.castleSpriteId, GameUtils.castleSpriteId);
        this.zoomBackground = new Sprite(GameUtils.minimapCursorSprite, GameUtils.minimapCursorSpriteId, GameUtils.minimapCursorSpriteId);
        this.centerTile = new Point(0, 0);
        this.anchorTile = new Point(0, 0);
    }

    public void onUpdate(TextRenderer graphics, Layout bounds, int shiftTiles) {
        this.viewWidth = bounds.width;
        this.viewHeight = bounds.height;
        graphics.measureNumber(Palette.gray);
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

    public void onEvent(IntBox action) {
        // 0 selects, 1 to 4 move left, up, right and down, and 5 to 8 move diagonally clockwise
        // from up-left.
        switch (action.value) {
            case 0: {
                this.onTileSelected();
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

    public void onMessage(PointerEvent pointer) {
        if (config.isFlagSet(16)) {
            // The view is split into a 3x3 grid: the centre selects, the rest scroll
            int dirX = 3 * pointer.x / this.viewWidth - 1;
            int dirY = 3 * pointer.y / this.viewHeight - 1;
            if (dirX != 0 || dirY != 0) {
                this.moveByTiles(dirX, dirY);
            } else {
                this.onTileSelected();
            }
        } else {
            int tileSize = this.getTileSize();
            int rawX = pointer.x - this.viewWidth / 2;
            int rawY = pointer.y - this.viewHeight / 2;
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
            if (GameUtils.absValue(snapX) < tileSize / 2 && GameUtils.absValue(snapY) < tileSize / 2) {
                this.onTileSelected();
            } else {
                this.moveBy(snapX, snapY);
            }
        }
    }

    public void onResult(GameUtils result) {
        // The view moves opposite to the drag distance.
        this.moveBy(-result.value3, -result.value4);
    }

    protected abstract void onTileSelected();

    protected abstract void onBlocked(WallSegments blockers, Point fromTile);

    protected void moveBy(int dx, int dy) {
        int newOffsetX = this.offsetX + dx;
        int newOffsetY = this.offsetY + dy;
        int tileSize = this.getTileSize();
        // Finds the tile nearest the new offset. With tileSize 16, an offset of 25 rounds to 2
        // tiles.
        int roundedX = newOffsetX > 0 ? newOffsetX + tileSize / 2 : newOffsetX - tileSize / 2;
        int roundedY = newOffsetY > 0 ? newOffsetY + tileSize / 2 : newOffsetY - tileSize / 2;
        Point target = new Point(this.centerTile.x + roundedX / tileSize, this.centerTile.y + roundedY / tileSize);
        // Too far from the built area: rebuild around the new tile
        if (target.distanceTo(this.centerTile) > this._config.setting10) {
            this.centerOn(target, true);
            return;
        }
        // The layers keep their contents, and only the cursor sprite moves by the tile change
        // since the last anchor.
        Sprite sprite = this.zoomed ? this.zoomBackground : this.backgroundLayer;
        int size = this.getTileSize();
        sprite.setPosition(sprite.getX() + (target.x - this.anchorTile.x) * size, sprite.getY() + (target.y - this.anchorTile.y) * size);
        this.offsetX = newOffsetX;
        this.offsetY = newOffsetY;
        this.anchorTile.set(target);
    }

    protected final void centerOn(Point tile, boolean forceRebuild) {
        // Within setting10 and not forced, the layers are rebuilt around the current centre and
        // the view then scrolls to the tile. Otherwise any blocked tile in the area cancels the
        // move and is reported.
        if (tile.distanceTo(this.centerTile) <= this._config.setting10 && !forceRebuild) {
            Point target = new Point(tile);
            this.rebuildView(this.centerTile, false);
            this.moveByTiles(target.x - this.centerTile.x, target.y - this.centerTile.y);
            return;
        }
        // Start and centre are the same here, so only tiles that are not free count as blocked.
        WallSegments blockers = this.collectBlockers(tile, tile);
        if (!blockers.isEmpty()) {
            this.onBlocked(blockers, tile);
            return;
        }
        this.rebuildView(tile, true);
    }

    /**
     * With setCenter false, the content stays built around centerTile and only the anchor and
     * scroll are reset. reset must have run so the tile layers exist.
     */
    protected void rebuildView(Point tile, boolean setCenter) {
        if (setCenter) {
            this.centerTile.set(tile);
        }
        this.anchorTile.set(tile);
        this.offsetX = 0;
        this.offsetY = 0;
        this.layers = new SceneLayers();
        if (this.zoomed) {
            int tilesWide = this.getTilesWide();
            int halfWide = tilesWide / 2;
            int tilesTall = this.getTilesHigh();
            int halfTall = tilesTall / 2;
            for (int i = 0; i < tilesWide; ++i) {
                for (int j = 0; j < tilesTall; ++j) {
                    Point p = new Point(this.centerTile.x - halfWide + i, this.centerTile.y - halfTall + j);
                    int terrainTile = 0;
                    int objectTile = 0;
                    int unitTile = 0;
                    if (config.combat.hasTile(p)) {
                        int tileValue = config.combat.tileAt(p);
                        int tier = GameUtils.computeTier(tileValue);
                        // Cell layout: the low bit is the unit/fog tile, value/2 mod 20 is
                        // terrain, and computeTier gives the object. Value 47 gives unit 1 and
                        // terrain 3.
                        int terrain = tileValue / 2 % 20;
                        // Map tier ranges to minimap terrain tiles
                        if (tier >= 5 && tier <= 17) {
                            terrain = 1;
                        } else if (tier >= 18 && tier <= 30) {
                            terrain = 2;
                        } else if (tier >= 31 && tier <= 43) {
                            terrain = 3;
                        } else if (tier >= 44 && tier <= 56) {
                            terrain = 4;
                        } else if (tier >= 60 && tier <= 72) {
                            terrain = 6;
                        } else if (tier >= 73 && tier <= 85) {
                            terrain = 8;
                        } else if (tier >= 88 && tier <= 100) {
                            terrain = 9;
                        } else if (tier >= 101 && tier <= 113) {
                            terrain = 7;
                        }
                        terrainTile = terrain;

                        int objectType;
                        // Minimap objects: 57 becomes 5, 58, 59, 86 and 87 become 6, 114 and 118
                        // become 7, other values above 3 become 0, and 1 to 3 are kept.
                        if ((objectType = GameUtils.computeTier(tileValue)) == 57) {
                            objectType = 5;
                        } else if (objectType != 58 && objectType != 59 && objectType != 86 && objectType != 87) {
                            if (objectType == 1) {
                                objectType = 1;
                            } else if (objectType == 114) {
                                objectType = 7;
                            } else if (objectType == 118) {
                                objectType = 7;
                            } else if (objectType > 3) {
                                objectType = 0;
                            }
                        } else {
                            objectType = 6;
                        }
                        objectTile = objectType;
                        unitTile = tileValue % 2;
                        // Owned structures are shifted by getOwnerRelation (0 to 3). The full map
                        // does the same for tiers 1 and 114.
                        if ((objectTile == 1 || objectTile == 7) && config.resources.hasStructure(config.playerId, p)) {
                            objectTile += getOwnerRelation(p);
                        }
                    }

                    // Terrain is stored one above its value, so tiles outside the map get 1.
                    this.zoomTerrainLayer.setTile(i, j, terrainTile + 1);
                    this.zoomObjectLayer.setTile(i, j, objectTile);
                    this.zoomUnitLayer.setTile(i, j, unitTile);
                }
            }

            this.zoomBackground.setPosition((this.zoomTerrainLayer.getWidth() - GameUtils.minimapCursorSpriteId) / 2,
                    (this.zoomTerrainLayer.getHeight() - GameUtils.minimapCursorSpriteId) / 2);
            this.layers.appendLayer(this.zoomBackground);
            this.layers.appendLayer(this.zoomUnitLayer);
            this.layers.appendLayer(this.zoomObjectLayer);
            this.layers.appendLayer(this.zoomTerrainLayer);
        } else {
            // Half the square, so the centre tile sits at index fp. A size of 11 gives tiles from
            // centre-5 to centre+5.
            int fp = this._config.setting9 / 2;
            int i = 0;
            while (i < this._config.setting9) {
                int j = 0;
                while (j < this._config.setting9) {
                    Point p = new Point(this.centerTile.x - fp + i, this.centerTile.y - fp + j);
                    int terrainTile = 0;
                    int objectTile = 0;
                    int unitTile = 0;
                    if (config.combat.hasTile(p)) {
                        int tileValue = config.combat.tileAt(p);
                        terrainTile = tileValue / 2 % 20;
                        objectTile = GameUtils.computeTier(tileValue);
                        unitTile = tileValue % 2;
                        if ((objectTile == 1 || objectTile == 114) && config.resources.hasStructure(config.playerId, p)) {
                            objectTile += getOwnerRelation(p);
                        }
                    }

                    this.terrainLayer.setTile(i, j, terrainTile + 1);
                    this.objectLayer.setTile(i, j, objectTile);
                    this.unitLayer.setTile(i, j, unitTile);
                    ++j;
                }

                ++i;
            }

            // Places the cursor on the centre tile's pixels.
            this.backgroundLayer.setPosition(fp * GameUtils.castleSpriteId, fp * GameUtils.castleSpriteId);
            this.layers.appendLayer(this.backgroundLayer);
            this.layers.appendLayer(this.unitLayer);
            this.layers.appendLayer(this.objectLayer);
            this.layers.appendLayer(this.terrainLayer);
        }
    }

    protected final int getTilesWide() {
        return this.zoomTerrainLayer.getWidth() / GameUtils.minimapCursorSpriteId;
    }

    protected final int getTilesHigh() {
        return this.zoomTerrainLayer.getHeight() / GameUtils.minimapCursorSpriteId;
    }

    /**
     * Must run before any rebuild or size query, because the tile layers are created here.
     */
    protected void reset() {
        this.offsetX = 0;
        this.offsetY = 0;
        this.zoomed = false;
        this.terrainLayer = new TileLayer(this._config.setting9, this._config.setting9, GameUtils.terrain1Sprite2, GameUtils.castleSpriteId, GameUtils.castleSpriteId);
        this.objectLayer = new TileLayer(this._config.setting9, this._config.setting9, GameUtils.terrain2Sprite2, GameUtils.castleSpriteId, GameUtils.castleSpriteId);
        this.unitLayer = new TileLayer(this._config.setting9, this._config.setting9, GameUtils.fog, GameUtils.castleSpriteId, GameUtils.castleSpriteId);
        // Zoomed layers cover the same pixel area with more, smaller tiles. If the ratio is 4 and
        // setting9 is 11, that gives 44 tiles per side.
        int scale = GameUtils.castleSpriteId / GameUtils.minimapCursorSpriteId;
        int zoomWidth = scale * this._config.setting9;
        int zoomHeight = scale * this._config.setting9;
        this.zoomTerrainLayer = new TileLayer(zoomWidth, zoomHeight, GameUtils.minimap1Sprite, GameUtils.minimapCursorSpriteId, GameUtils.minimapCursorSpriteId);
        this.zoomObjectLayer = new TileLayer(zoomWidth, zoomHeight, GameUtils.minimap2Sprite, GameUtils.minimapCursorSpriteId, GameUtils.minimapCursorSpriteId);
        this.zoomUnitLayer = new TileLayer(zoomWidth, zoomHeight, GameUtils.fogMinimap, GameUtils.minimapCursorSpriteId, GameUtils.minimapCursorSpriteId);
        int offX = 0;
        int offY = 0;
        // An even tile count has no middle tile, so shift by half a tile
        if (zoomWidth % 2 == 0) {
            offX = -GameUtils.minimapCursorSpriteId / 2;
        }

        if (zoomHeight % 2 == 0) {
            offY = -GameUtils.minimapCursorSpriteId / 2;
        }

        if (offX != 0 || offY != 0) {
            TileLayer[] layers = new TileLayer[]{this.zoomTerrainLayer, this.zoomObjectLayer, this.zoomUnitLayer};
            int i;
            for (i = 0; i < layers.length; ++i) {
                layers[i].setOffset(offX, offY);
            }
        }
    }

    protected final int getViewWidth() {
        TileLayer layer = this.zoomed ? this.zoomTerrainLayer : this.terrainLayer;
        return layer.getWidth();
    }

    protected final int getViewHeight() {
        TileLayer layer = this.zoomed ? this.zoomTerrainLayer : this.terrainLayer;
        return layer.getHeight();
    }

    protected final int getWrappedOffsetX() {
        return this.wrapOffset(this.offsetX);
    }

    protected final int getWrappedOffsetY() {
        return this.wrapOffset(this.offsetY);
    }

    protected final WallSegments collectBlockers(Point start, Point center) {
        WallSegments blockers = new WallSegments();
        // The zoomed square is a fixed 21 tiles. When start differs from centre, tiles with the
        // low bit set block as well.
        int size = this.zoomed ? 21 : this._config.setting9;
        int fp = size / 2;
        int i = 0;
        while (i < size) {
            int j = 0;
            while (j < size) {
                Point p = new Point(center.x - fp + j, center.y - fp + i);
                if (!config.serializer.isFree(config.playerId, p)
                        || !start.equals(center) && config.combat.tileAt(p) % 2 > 0) {
                    blockers.addPoint(p);
                }
                ++j;
            }

            ++i;
        }

        return blockers;
    }

    private void moveByTiles(int dx, int dy) {
        // One tile of the current mode in pixels.
        int step = this.zoomed ? GameUtils.minimapCursorSpriteId : GameUtils.castleSpriteId;
        this.moveBy(dx * step, dy * step);
    }

    /**
     * Returns 1 for own, 3 for alliance (only when config.alliance is non-empty), 0 for Neutral
     * and 2 otherwise. Own is checked first.
     */
    private int getOwnerRelation(Point point) {
        int result = 0;
        StructureType st = config.resources.structureAt(config.playerId, point);
        if (st.title.equals(config.players)) {
            result = 1;
        } else if (!config.alliance.equals("") && st.subtitle.equals(config.alliance)) {
            result = 3;
        } else if (st.title.equals("Neutral")) {
            result = 0;
        } else {
            result = 2;
        }

        return result;
    }

    /**
     * Brings an offset into about half a tile either way. With tileSize 16, 27 gives -5 and -9
     * gives 7.
     */
    private int wrapOffset(int offset) {
        int tileSize = this.getTileSize();
        int remainder = offset % tileSize;
        if (remainder >= tileSize / 2) {
            remainder -= tileSize;
        } else if (remainder <= -tileSize / 2) {
            remainder += tileSize;
        }

        return remainder;
    }

    private int getTileSize() {
        int size;
        if (this.zoomed) {
            size = GameUtils.minimapCursorSpriteId;
        } else {
            size = GameUtils.castleSpriteId;
        }

        return size;
    }
}
