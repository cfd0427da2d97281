/*
 * Renders a map label line in this order: the title, coloured when highlighted; padding to a first
 * column; a lock marker; optional coordinates padded to a second column; then the footer.
 * setOffset supplies both column positions and should be called before render, since unset offsets
 * are 0.
 */
package unnamed;

public final class MapLabel extends LayoutElement {
   public int index;
   public String title;
   public boolean highlighted;
   public boolean locked;
   public int group;
   public int tileX;
   public int tileY;
   public String footer;
   private int offsetX;
   private int offsetY;

   public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
      builder.setColor(this.highlighted ? RoleNames.getRoleIcon(16) : Palette.lightGray);
      builder.appendWords(this.title);
      builder.setColor(Palette.lightGray);
      // Pad the title out to the column set by setOffset.
      builder.appendSpace(this.offsetX - renderer.measureText(this.title) + layout.padding);
      builder.appendKeyOrSpace(GameUtils.online, this.locked);
      builder.appendGap();
      String coordinates = this.getCoordinatesText();
      // Coordinates are empty when tileX is 0 or less, and then the second padding is skipped as
      // well.
      if(!coordinates.equals("")) {
         builder.appendWords(coordinates);
         builder.appendSpace(this.offsetY - renderer.measureText(coordinates) + layout.padding);
      }

      builder.appendWords(this.footer);
   }

   public final String getCoordinatesText() {
      if(this.tileX > 0) {
         // Example: group 2, tileX 5 and tileY 7 give [2] X5,Y7.
         return new StringBuffer("[").append(this.group).append("] X").append(this.tileX).append(",Y").append(this.tileY).toString();
      }

      return "";
   }

   public final void setOffset(int offsetX, int offsetY) {
      this.offsetX = offsetX;
      this.offsetY = offsetY;
   }
}
