package unnamed;

// Layout row showing a unit type, its coordinates and count
public final class CoordinateReadout extends LayoutElement {

    /**
     * Read on every render, so the row shows whatever unit type and count the state holds at draw
     * time.
     */
    public final HeroState board;
    private Point pos;
    public int scale;

    public CoordinateReadout(HeroState itemList, Point p, int side) {
        this.board = itemList;
        pos = p;
        // Scale always starts at 1 and is shown as the leading multiplier, e.g. "1 x <unit name>
        // (3,4) 7" followed by the level icon.
        scale = 1;
    }

    public final void render(DocumentBuilder renderer, TextRenderer image, Layout widget) {
        renderer.appendInt(scale);
        renderer.appendGap();
        renderer.appendWords("x");
        renderer.appendGap();
        renderer.appendWords(UnitRegistry.unitType(board.unitType).name);
        renderer.appendGap();

        // Coordinates are built into one string so "(x,y)" goes out as a single word with no gaps
        // inside.
        StringBuffer str = new StringBuffer();
        str.append("(");
        str.append(pos.x);
        str.append(",");
        str.append(pos.y);
        str.append(")");
        renderer.appendWords(str.toString());
        renderer.appendGap();
        renderer.appendInt(board.count);
        renderer.appendIcon(GameUtils.levelIcon);
    }
}
