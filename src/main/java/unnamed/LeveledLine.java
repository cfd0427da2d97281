/*
 * Requirement row: with count 5 and level 2 it writes "- <name> - 5 (Есть 2)". The name is looked
 * up once at construction, and level stays mutable so it can be updated later.
 */
package unnamed;

public final class LeveledLine extends Fragment {
    public final String label;
    public final int count;
    public int level;

    public LeveledLine(int typeCode, int count, int level) {
        this.label = GameUtils.materialName(typeCode);
        this.count = count;
        this.level = level;
    }

    public final void write(StepBuilder line, GraphicsContext g, Bounds scope) {
        line.addText("-");
        line.addSpace();
        line.addText(label);
        line.addSpace();
        line.addText("-");
        line.addSpace();
        line.addNumber(count);
        line.addSpace();
        line.addText("(Есть");
        line.addSpace();
        line.addNumber(level);
        line.addText(")");
    }
}
