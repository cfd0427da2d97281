/*
 * Describes an armory item as one line of rich text: the catalog name for the effect's type, then
 * the level in silver with the gold icon, then a fixed label and the level icon.
 */
package unnamed;

public final class ArmoryItem extends Fragment {
    public final Effect item;
    public final short level;

    public ArmoryItem(Effect item, short level) {
        this.item = item;
        this.level = level;
    }

    public void write(StepBuilder builder, GraphicsContext g, Bounds bounds) {
        builder.addText(ItemCatalog.find(item.type).name);
        builder.addText("");
        builder.addSpace();
        builder.addStyle(Colors.silver);
        builder.addNumber(level);
        builder.addImage(GameUtils.gold);
        builder.addSpace();
        builder.addText("Оружейная: 0");
        builder.addImage(GameUtils.level);
    }
}
