/*
 * Holds one unit card's data and paints it as stacked lines centred on the given width. The lines
 * are: name, caption, position, icon, an optional iconId with level icon, the label with its
 * badge, and an optional amount with an HP icon. Each line moves y down by layout.lineGap, except
 * after the icon, where y moves by GameUtils.castleSpriteId.
 */
package unnamed;

public final class UnitCard {
   public Point position;
   public String caption;
   public String name;
   public String label;
   public short iconId;
   public int amount;
   public LazyImage icon;
   public LazyImage badge;

   // Draws the card line by line, each line centred within the given width.
   public final void paint(TextRenderer renderer, Layout layout, int x, int y, int width) {
      // Centring example: with width 100 and a text 40 wide, drawing starts at x + 30.
      renderer.drawText(this.name, x + (width - renderer.measureText(this.name)) / 2, y);
      y += layout.lineGap;
      renderer.drawText(this.caption, x + (width - renderer.measureText(this.caption)) / 2, y);
      y += layout.lineGap;
      // Example: position 3,4 gives (3,4).
      String coordinates = new StringBuffer("(").append(this.position.x).append(",").append(this.position.y).append(")").toString();
      renderer.drawText(coordinates, x + (width - renderer.measureText(coordinates)) / 2, y);
      y += layout.lineGap;
      renderer.drawImage(this.icon, x + (width - this.icon.getWidth()) / 2, y);
      y += GameUtils.castleSpriteId;
      // The iconId and amount rows are drawn only when iconId is positive, but their vertical
      // space is still reserved.
      if(this.iconId > 0) {
         int left = x + (width - renderer.measureNumber(this.iconId) - GameUtils.levelIcon.getWidth()) / 2;
         int end = renderer.drawNumberAt(this.iconId, left, y);
         renderer.drawInlineImage(GameUtils.levelIcon, end, y);
      }

      y += layout.lineGap;
      // Text and badge are centred together, and the badge starts where drawText reports the text
      // ended.
      int labelLeft = x + (width - renderer.measureText(this.label) - this.badge.getWidth()) / 2;
      int labelEnd = renderer.drawText(this.label, labelLeft, y);
      renderer.drawInlineImage(this.badge, labelEnd, y);
      y += layout.lineGap;
      if(this.iconId > 0) {
         int amountLeft = x + (width - renderer.measureNumber(this.amount) - GameUtils.hpIcon.getWidth()) / 2;
         renderer.drawNumberAt(this.amount, amountLeft, y);
         renderer.drawInlineImage(GameUtils.hpIcon, amountLeft + renderer.measureNumber(this.amount), y);
      }

   }
}
