/*
 * Writes one row fragment: the column index, an icon chosen by alignment, a gap of twice the
 * padding, then content picked by contentType.
 */
package unnamed;

public final class ComplexItem extends Fragment {
    public int rowIndex = 0;
    public int columnIndex = 0;
    public int valueIndex = 0;
    public short alignment = 1;
    public short contentType = 3;
    public StatBonus childItem;
    public Effect childGroup;
    public String caption = "";
    public boolean selected = false;

    public void write(StepBuilder builder, GraphicsContext g, Bounds bounds) {
        builder.addNumber(columnIndex);
        builder.addImage(GameUtils.iconForType(alignment));
        builder.addGap(2 * bounds.padding);
        // Type 1 delegates to childGroup and 2 to childItem, which must then be set; 3, the
        // default, shows valueIndex with the crystal icon; other types add nothing.
        if (contentType == 1) {
            childGroup.write(builder, g, bounds);
        } else if (contentType == 2) {
            childItem.write(builder, g, bounds);
        } else if (contentType == 3) {
            builder.addNumber(valueIndex);
            builder.addImage(GameUtils.crystal);
        }
    }
}
