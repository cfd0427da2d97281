/*
 * Writes a row: a notification icon or an equal gap, depending on locked, then the owner in
 * silver, the item name in palette color 0, and the number field in silver. setType fills itemName
 * from ItemCatalog; until it is called the name is null.
 */
package unnamed;

public final class ItemRow extends Fragment {
 private String itemName;
 public boolean locked;
 public String owner;
 public int name;

 public final void write(StepBuilder builder, GraphicsContext ctx, Bounds bounds) {
 builder.addImageOrGap(GameUtils.attacksNotif, locked);
 builder.addPadding();
 builder.addStyle(Colors.silver);
 builder.addText(owner);
 builder.addSpace();
 
 int colorIndex = 0;
 
 builder.addStyle(ColorPalette.getColor(colorIndex));
 builder.addText(itemName);
 builder.addSpace();
 builder.addStyle(Colors.silver);
 builder.addNumber(name);
 }

 public final void setType(int typeId) {
 ItemType type = ItemCatalog.find(typeId);
 itemName = type.name;
 int sortOrder = type.group;
 }
}
