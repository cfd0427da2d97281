/*
 * A list row for a unit showing the count, the type name looked up in UnitTypes by attack, the
 * cell in parentheses, then speed beside the level icon, e.g. "3 x name (4,7) 12". count starts at
 * 1 and is public, so callers can raise it.
 */
package unnamed;

// Layout row showing a unit type, its coordinates and count
public final class ClanUnit extends Fragment {

    public final CharacterStats board;
    private Point pos;
    public int count;

    public ClanUnit(CharacterStats itemList, Point p, int side) {
        this.board = itemList;
        pos = p;
        count = 1;
    }

    public final void write(StepBuilder renderer, GraphicsContext image, Bounds widget) {
        renderer.addNumber(count);
        renderer.addSpace();
        renderer.addText("x");
        renderer.addSpace();
        renderer.addText(UnitTypes.getUnitStats(board.attack).name);
        renderer.addSpace();

        StringBuffer str = new StringBuffer();
        str.append("(");
        str.append(pos.x);
        str.append(",");
        str.append(pos.y);
        str.append(")");
        renderer.addText(str.toString());
        renderer.addSpace();
        renderer.addNumber(board.speed);
        renderer.addImage(GameUtils.level);
    }
}
