package unnamed;

public final class Topic extends Fragment {
 
 public String author;
 public Color3 icon;
 public String title;
 public short status;
 public int lastPost;
 public String preview;
 public int rank;
 public int id;
 public short flags;

 /**
  * Writes the coloured status line, then the author and count line, then the update property.
  * Status picks the status colour.
  */
 public final void write(StepBuilder builder, GraphicsContext ctx, Bounds bounds) {
 builder.addStyle(Colors.paletteColor(status));
 builder.addText(getTitle());
 builder.addLineBreak();
 builder.addStyle(Colors.silver);
 builder.addText("Автор:");
 builder.addSpace();
 builder.addStyle(icon);
 builder.addText(author);
 builder.addSpace();
 builder.addStyle(Colors.silver);
 builder.addNumber(lastPost);
 builder.addSpace();
 builder.addText("сообщ.");
 builder.addLineBreak();
 builder.addProperty("Обновлено", preview);
 builder.addLineBreak();
 }

 /**
  * Only flags 2 means closed and gets the "[Закрыто] " prefix. Any other flags return the title
  * unchanged.
  */
 public final String getTitle() {
 if (flags == 2) {
 String result = "[Закрыто] ";
 result = new StringBuffer(result).append(title).toString();
 return result;
 }
 return title;
 }

 public final boolean isLocked() {
 return flags == 2;
 }
}
