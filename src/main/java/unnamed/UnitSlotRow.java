/*
 * Renders size, "x", the name UnitRegistry gives for unitType, then count with the level icon. For
 * example, size 2 and count 5 give "2 x <name> 5" followed by the icon.
 */
package unnamed;

public final class UnitSlotRow extends LayoutElement {
    public final int unitType;
    public int count;
    public int size;

    public UnitSlotRow(int unitType, int count, int size) {
        this.unitType = unitType;
        this.count = count;
        this.size = size;
    }

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendInt(this.size);
        builder.appendGap();
        builder.appendWords("x");
        builder.appendGap();
        builder.appendWords(UnitRegistry.unitType(this.unitType).name);
        builder.appendGap();
        builder.appendInt(this.count);
        builder.appendKey(GameUtils.levelIcon);
    }
}
