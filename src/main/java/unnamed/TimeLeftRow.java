/*
 * Writes a colored label, then a gap that places the online marker and the value at the column set
 * by setWidth, then the value in silver.
 */
package unnamed;

public final class TimeLeftRow extends Fragment {
 private int rightX;
 public String name;
 public String value;
 public Color3 color;
 public boolean online;

 public final void write(StepBuilder builder, GraphicsContext ctx, Bounds bounds) {
 builder.addStyle(color);
 builder.addText(name);
 int labelWidth = ctx.textWidth(name);
 int extra = bounds.padding;
 // For example, rightX 80, a label 50 wide and padding 4 give a gap of 34.
 int gap = rightX - labelWidth + extra;
 builder.addGap(gap);
 builder.addImageOrGap(GameUtils.online, online);
 builder.addSpace();
 builder.addStyle(Colors.silver);
 builder.addText(value);
 }

 public final void setWidth(int x) 
 {
 rightX = x;
 }
}
