/*
 * Builds a message row: an optional icon, then a silver "[Клан]" tag or a picture, the coloured
 * name, silver text, a line break, then the wrapped body.
 */
package unnamed;

public final class Tile extends Fragment {
 private final ImageLoader icon;
 private WrappedText body;
 public ImageLoader image;
 public Color3 color;
 public String name;
 public String text;
 public boolean showIcon;
 public boolean clanTag;
 public int id;
 public int terrainType;

 public Tile(ImageLoader icon) {
 this.icon = icon;
 }

 public final void write(StepBuilder builder, GraphicsContext ctx, Bounds bounds) {
 if (showIcon) {
 builder.addImage(icon);
 builder.addPadding();
 }
 
 // The clan tag wins: image is drawn only when clanTag is false.
 if (clanTag) {
 builder.addStyle(Colors.silver);
 builder.addText("[Клан]");
 builder.addSpace();
 } else if (image != null) {
 builder.addImage(image);
 builder.addPadding();
 }
 
 builder.addStyle(color);
 builder.addText(name);
 builder.addSpace();
 builder.addStyle(Colors.silver);
 builder.addText(text);
 builder.addLineBreak();
 body.write(builder, ctx, bounds);
 }

 public final boolean isBlock() 
 {
 return body.isBlock();
 }

 /**
  * Must run before write, isBlock or getText, since body stays null until then; each call replaces
  * the whole body.
  */
 public final void setText(String text) 
 {
 String empty = "";
 body = new WrappedText(empty, text, true);
 }

 public final String getText() 
 {
 return body.getText();
 }
}
