/*
 * Wraps one string and renders it as words through the DocumentBuilder.
 */
package unnamed;

public final class TextEntry extends LayoutElement {
   public String text;

   public TextEntry(String text) {
      this.text = text;
   }

   public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
      builder.appendWords(this.text);
   }
}
