/*
 * Draws a vertically scrolling column of unit cards, each a portrait with four stat rows beside
 * it, and turns touches and scroll input on it into cell hits and scroll moves. setUnits supplies
 * the data. draw lays out the geometry and stores bounds, cellSize, startX and both scroll
 * extents. slotAt and scroll read those stored values, so they respond only after a draw with at
 * least one unit.
 */
package unnamed;

public final class UnitStrip {
    /**
     * Icon for each stat row, in the same order as the numbers statValues returns.
     */
    private static final ImageLoader[] slotIcons = new ImageLoader[]{GameUtils.attack, GameUtils.defense, GameUtils.hp, GameUtils.mana};
    private CharacterStats[] units;
    /**
     * Pixels scrolled down, kept by scroll between 0 and scrollLimit minus maxScroll.
     */
    private int scrollOffset;
    private int selectedIndex;
    private Rect bounds;
    private int cellSize;
    /**
     * Visible height: up to five cells, without the trailing gap.
     */
    private int maxScroll;
    /**
     * Full height of all cells, without the trailing gap.
     */
    private int scrollLimit;
    private int startX;

    public UnitStrip() {
        units = new CharacterStats[0];
        scrollOffset = 0;
        bounds = null;
    }

    public final void setUnits(final CharacterStats[] units, final int selectedIndex) {
        boolean same;
        // Units count as the same when the lengths match and the strengths match index by index.
        if (this.units.length == units.length) {
            same = true;
            for (int i = 0; i < units.length; i++) {
                if (this.units[i].strength != units[i].strength) {
                    same = false;
                    break;
                }
            }
        } else {
            same = false;
        }
        // a different set of units starts scrolled to the top
        if (!same) {
            scrollOffset = 0;
        }
        this.selectedIndex = selectedIndex;
        this.units = units;
    }

    public final void draw(final GraphicsContext g, final Bounds b, final int x, final int y) {
        if (units.length == 0) {
            bounds = null;
            return;
        }
        final TextMetrics metrics = b.metrics;
        g.setFont(metrics);
        final int width = computeWidth(g, b);
        final int iconCount = slotIcons.length;
        // With tileSize 32, scale 12 and icon height 10: gap is 6, rowHeight is 12, and cellSize
        // is max(32, 48) + 6 = 54. Seven units then give maxScroll 264 and scrollLimit 372.
        final int gap = metrics.getScale() / 2;
        final int rowHeight = GameUtils.max(slotIcons[0].getHeight(), metrics.getScale());
        cellSize = GameUtils.max(GameUtils.tileSize, iconCount * rowHeight) + gap;
        maxScroll = GameUtils.min(units.length, 5) * cellSize - gap;
        scrollLimit = units.length * cellSize - gap;
        startX = x + GameUtils.tileSize;
        final int bottom = y + maxScroll;
        g.tileImage(GameUtils.buttonBg, x, y, width, maxScroll);
        bounds = new Rect(x, y, width, maxScroll);
        for (int j = 0; j < units.length; ++j) {
            final CharacterStats unit = units[j];
            int cellY;
            // Skips a portrait that lies fully above or below the window; a partly visible
            // portrait is clipped below.
            if ((cellY = y + j * cellSize - scrollOffset) + GameUtils.tileSize > y && cellY < bottom) {
                final ImageLoader unitImage;
                int drawY = cellY;
                int clipTop = 0;
                int visibleHeight = GameUtils.tileSize;
                if (cellY < y) {
                    drawY = y;
                    clipTop = y - cellY;
                    visibleHeight = GameUtils.tileSize - clipTop;
                } else if (cellY + GameUtils.tileSize > bottom) {
                    visibleHeight = bottom - cellY;
                }
                // The portrait is chosen from the unit's attack value through
                // UnitTypes.getTerrain.
                unitImage = UnitTypes.getTerrain(unit.attack);
                g.drawImageRegion(unitImage, x, drawY, 0, clipTop, GameUtils.tileSize, visibleHeight);
                if (j == selectedIndex) {
                    g.drawImageRegion(GameUtils.mapCursor, x, drawY, 0, clipTop, GameUtils.tileSize, visibleHeight);
                }
            }
            int[] array;
            for (int k = 0; k < (array = statValues(unit)).length; ++k) {
                final int statY;
                // A stat row is drawn only when its whole text height fits inside the window, so a
                // partial row is left out instead of clipped.
                if ((statY = cellY + k * rowHeight) >= y && statY + b.metrics.getScale() <= bottom) {
                    final int iconX = startX;
                    final int textX = g.drawImage(slotIcons[k], iconX, statY + (rowHeight - slotIcons[k].getHeight()) / 2);
                    g.drawNumber(array[k], textX, statY + (rowHeight - metrics.getLineHeight()) / 2);
                }
            }
        }
    }

    public final int measure(final GraphicsContext canvas, final Bounds textBounds) {
        return computeWidth(canvas, textBounds);
    }

    public final SlotHit slotAt(final Pair touch) {
        if (bounds == null || !bounds.contains(touch.first, touch.second)) {
            return null;
        }
        // The cell index includes the scroll: bounds.y 100, touch y 220, scrollOffset 54 and
        // cellSize 54 give (120 + 54) / 54 = 3.
        return new SlotHit((touch.second - bounds.y + scrollOffset) / cellSize, touch.first > startX);
    }

    public final boolean scroll(final Box info) {
        if (bounds == null || !bounds.contains(info.left, info.top)) {
            return false;
        }
        // The offset drops by info.bottom, so a positive value shows earlier units.
        scrollOffset -= info.bottom;
        // maxScroll never exceeds scrollLimit, so the clamp range from 0 to scrollLimit minus
        // maxScroll is never negative.
        if (scrollOffset < 0) {
            scrollOffset = 0;
        } else if (scrollOffset + maxScroll > scrollLimit) {
            scrollOffset = scrollLimit - maxScroll;
        }
        return true;
    }

    private int computeWidth(final GraphicsContext g, final Bounds b) {
        int max = 0;
        for (int i = 0; i < units.length; i++) {
            int[] array;
            for (int j = 0; j < (array = statValues(units[i])).length; j++) {
                max = GameUtils.max(max, g.measureText(new StringBuffer().append(array[j]).toString(), b.metrics));
            }
        }
        // Width is the portrait, plus one icon, plus the widest stat number across all units.
        return GameUtils.tileSize + slotIcons[0].getWidth() + max;
    }

    private static int[] statValues(final CharacterStats unit) {
        final int[] array = new int[4];
        array[0] = unit.baseAttack;
        array[1] = unit.baseDefense;
        array[2] = unit.maxHealth;
        array[3] = unit.gold;
        return array;
    }
}
