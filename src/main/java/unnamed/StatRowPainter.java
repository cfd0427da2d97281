/*
 * Draws one list row for a unit from left to right: an optional attack icon, then level, name,
 * attack, defense and hit points, each number followed by its icon. After each item, x moves by
 * its drawn width plus spacing, so every column starts right after the previous one.
 */
package unnamed;

/** Строка с характеристиками юнита. */
public final class StatRowPainter extends ListRow {

    public Unit unit;
    /** Нужно ли рисовать значок атаки. */
    public int showAttackIcon;

    public StatRowPainter(Unit u, int idx) {
        unit = u;
        // The attack icon stays off until a caller sets a nonzero value; the idx argument is not
        // stored.
        showAttackIcon = 0;
    }

    // ListRow
    public final void draw(int width, Painter g, int x, int y) {
        short diapazon;
        if (showAttackIcon != 0) g.drawImage(Assets.attackIcon, x, y);
        // The icon slot width is skipped even when no icon is drawn, so rows with and without it
        // line up.
        x += fendelix.main.Config.attackRoll + 2;
        g.drawNumber(unit.level, x, y);
        x += Assets.numberWidth(unit.level);
        g.drawImage(Assets.level, x, y);
        x += fendelix.main.Config.attackRoll + fendelix.main.Config.pendingTarget;
        String value = unit.getName();
        g.drawString(value, x, y);
        // The name is measured with the screen font, so the attack column starts right after it.
        x += Assets.textWidth(value, fendelix.main.ScreenManager.font) + fendelix.main.Config.pendingTarget;
        // Attack comes from getAttack() rather than from a field.
        diapazon = unit.getAttack();
        g.drawNumber(diapazon, x, y);
        x += Assets.numberWidth(diapazon);
        g.drawImage(Assets.attack, x, y);
        x += fendelix.main.Config.attackRoll + fendelix.main.Config.pendingTarget;
        g.drawNumber(unit.defense, x, y);
        x += Assets.numberWidth(unit.defense);
        g.drawImage(Assets.defense, x, y);
        x += fendelix.main.Config.attackRoll + fendelix.main.Config.pendingTarget;
        g.drawNumber(unit.hp, x, y);
        x += Assets.numberWidth(unit.hp);
        g.drawImage(Assets.hp, x, y);
    }
}
