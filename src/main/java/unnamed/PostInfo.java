package unnamed;

public final class PostInfo extends Fragment {
 
 public String authorName;
 public Color3 color;
 public String text;
 public short state;
 public int updatedAt;
 public String updatedText;
 public int author;
 public int count;
 public short status;

 /**
  * Writes the coloured status line, then the author and count line, then the update property.
  * State picks the status colour.
  */
 public final void write(StepBuilder builder, GraphicsContext ctx, Bounds bounds) {
 builder.addStyle(Colors.paletteColor(state));
 builder.addText(statusText());
 builder.addLineBreak();
 builder.addStyle(Colors.silver);
 builder.addText("Автор:");
 builder.addSpace();
 builder.addStyle(color);
 builder.addText(authorName);
 builder.addSpace();
 builder.addStyle(Colors.silver);
 builder.addNumber(updatedAt);
 builder.addSpace();
 builder.addText("сообщ.");
 builder.addLineBreak();
 builder.addProperty("Обновлено", updatedText);
 builder.addLineBreak();
 }

 /**
  * Only status 2 means closed and gets the "[Закрыто] " prefix. Any other status returns text
  * unchanged.
  */
 public final String statusText() {
 if (status == 2) {
 String result = "[Закрыто] ";
 result = new StringBuffer(result).append(text).toString();
 return result;
 }
 return text;
 }

 public final boolean isClosed() {
 return status == 2;
 }
}
