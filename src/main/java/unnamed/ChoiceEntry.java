/*
 * Renders a choice as a light-gray line: optional ownership markers around the count, a resource
 * icon picked by minLevel, then any chained entry. It also reports whether neither owner flag is
 * set, and it computes a count raised by about a tenth.
 */
package unnamed;

public final class ChoiceEntry extends ListEntry {
   public boolean bySelf;
   public boolean byOpponent;

   public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
      builder.setColor(Palette.lightGray);
      if(this.byOpponent) {
         builder.appendWords("(\u0432\u0430\u0448)");
         builder.appendGap();
      }

      builder.appendInt(this.count);
      if(this.bySelf) {
         builder.appendWords("(\u0432\u0430\u0448\u0430)");
      }

      builder.appendFixedSpace();
      builder.appendIcon(GameUtils.resourceIconByType(this.minLevel));
      builder.appendGap();
      // Chaining lets one line carry several entries, and the recursion stops at the first null
      // nextEntry.
      if(this.nextEntry != null) {
         this.nextEntry.render(builder, renderer, layout);
      }

   }

   public final boolean isNeutral() {
      return !this.byOpponent && !this.bySelf;
   }

   // Roughly 10% more than count, but always at least one more.
   public final int scaledValue() {
      // Example: count 10 gives 11.001, which truncates to 11. Count 5 gives 5.501, which
      // truncates to 5; that equals count, so 6 is returned.
      double scaled = (double)this.count * 1.1D + 0.001D;
      int result;
      if((result = (int)scaled) == this.count) {
         result = this.count + 1;
      }

      return result;
   }
}
