/*
 * Priced item row: for count 3 and amount 50 it writes "<name>, 3шт. - 50" followed by the gold
 * image.
 */
package unnamed;

public final class CountedLine extends Fragment {
    public final int typeCode;
    public int count;
    public final String label;
    public final int amount;

    public CountedLine(int typeCode, int count, int amount) {
        this.typeCode = typeCode;
        this.count = count;
        this.amount = amount;
        // The name is looked up once from typeCode, so a later change to the mutable count does
        // not change the label.
        this.label = GameUtils.materialName(typeCode);
    }

    public final void write(StepBuilder line, GraphicsContext g, Bounds scope) {
        line.addText(label + ",");
        line.addSpace();
        line.addText(count + "шт.");
        line.addSpace();
        line.addText("-");
        line.addSpace();
        line.addNumber(amount);
        line.addImage(GameUtils.gold);
    }
}
