/*
 * Writes one item line into a StepBuilder. It adds the body-part icon for the item's group, an
 * optional level, and the item name in its palette color. Then come the stats that are above zero,
 * each with its bonus and icon. ColorSettings decides whether the level and stats appear and which
 * color the stats use.
 */
package unnamed;

public final class Effect extends Fragment {
 private static final ImageLoader[] statIcons = new ImageLoader[]{
 GameUtils.attack, GameUtils.defense, GameUtils.hp
 };
 
 private ColorSettings settings = new ColorSettings();
 public int id;
 public int type;
 public int level;
 public int colorIndex;
 public int attackValue;
 public int defenseValue;
 public int hpValue;
 public int attackBonus = 0;
 public int defenseBonus = 0;
 public int hpBonus = 0;
 public int tier;

 public final void write(StepBuilder builder, GraphicsContext ctx, Bounds bounds) {
 ItemType itemType = ItemCatalog.find(type);
 // Unknown type ids resolve to group 0, so they show the first part image.
 ImageLoader part = BodyPartCatalog.getPart(itemType.group);
 builder.addImage(part);
 builder.addPadding();
 
 if (settings.visible) {
 if (level > 0) {
 builder.addNumber(level);
 builder.addImage(GameUtils.level);
 builder.addSpace();
 }
 }
 
 Color3 color = ColorPalette.getColor(colorIndex);
 builder.addStyle(color);
 builder.addText(itemType.name);
 
 if (settings.enabled) {
 builder.addStyle(settings.color);

 int[] values = new int[]{attackValue, defenseValue, hpValue};
 int[] bonuses = new int[]{attackBonus, defenseBonus, hpBonus};
 
 // Index i pairs values, bonuses and statIcons in attack, defense, hp order. For example,
 // defenseValue 12 with defenseBonus 3 writes a space, 12, "(+3)", then the defense icon; a zero
 // value writes nothing for that stat.
 for (int i = 0; i < values.length; i++) {
 if (values[i] > 0) {
 builder.addSpace();
 builder.addNumber(values[i]);
 if (bonuses[i] > 0) {
 builder.addText(new StringBuffer("(+").append(bonuses[i]).append(")").toString());
 }
 builder.addImage(statIcons[i]);
 }
 }
 }
 }

 public final void setSettings(ColorSettings settings) {
 this.settings = settings;
 }
}
