/*
 * Draws one friend row: an online icon, a status icon picked from flags, an hp icon, then the
 * coloured name and the last-seen text in silver.
 */
package unnamed;

public final class Friend extends Fragment {
 public int level;
 public String name;
 public String lastSeen;
 public Color3 color;
 public byte flags;
 public boolean online;

 public final void write(StepBuilder builder, GraphicsContext ctx, Bounds bounds) {
 builder.addImageOrGap(GameUtils.online, online);
 builder.addPadding();
 
 ImageLoader picture = null;
 
 // Flag 1 comes before 8, and 8 before 4, so flags 9 draws ordersNotif.
 if (GameUtils.hasAllFlags(flags, 1)) {
 picture = GameUtils.ordersNotif;
 } else if (GameUtils.hasAllFlags(flags, 8)) {
 picture = GameUtils.defense;
 } else if (GameUtils.hasAllFlags(flags, 4)) {
 picture = GameUtils.confirm;
 }
 
 if (picture != null) {
 builder.addImage(picture);
 } else {
 // With no status icon, a gap of the ordersNotif width takes its place.
 builder.addGap(GameUtils.ordersNotif.getWidth());
 }
 
 builder.addPadding();
 builder.addImageOrGap(GameUtils.hp, GameUtils.hasAllFlags(flags, 16));
 builder.addPadding();
 builder.addStyle(color);
 builder.addText(name);
 builder.addSpace();
 builder.addStyle(Colors.silver);
 builder.addText(lastSeen);
 }
}
