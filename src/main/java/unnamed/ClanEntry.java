/*
 * Renders one line naming a clan and its owner as words separated by gaps.
 */
package unnamed;

public final class ClanEntry extends LayoutElement {
   public final String clanName;
   private String owner;

   public ClanEntry(String clanName, String owner) {
      this.clanName = clanName;
      this.owner = owner;
   }

   public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
      builder.appendWords("\u041a\u043b\u0430\u043d");
      builder.appendGap();
      // The comma is joined to the clan name, so no gap appears before it.
      builder.appendWords(new StringBuffer().append(this.clanName).append(",").toString());
      builder.appendGap();
      builder.appendWords("\u043e\u0442");
      builder.appendGap();
      builder.appendWords(this.owner);
   }
}
