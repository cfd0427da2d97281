package unnamed;

/**
 * Lays out icons in a row. Each icon gets side spacing of widthRatio times its width. Example: with a
 * ratio of 0.31, a 20 px icon gets about 6 px on each side, which is a 32 px cell.
 */
public final class ItemListLayout {
 private final ImageLoader background;
 private final double widthRatio;
 private ObjectList items = new ObjectList();
 private Rect[] rects;

 public ItemListLayout(ImageLoader background, double widthRatio) {
 this.background = background;
 this.widthRatio = widthRatio;
 }

 public final void setItems(ObjectList items) {
 this.items = items;
 }

 public final void clear() {
 items.clear();
 }

 public final void draw(GraphicsContext g, Bounds bounds, int x, int y, boolean drawBackground) {
 // With no items nothing is drawn and the hit areas keep their last values.
 if (items.isEmpty()) {
 return;
 }

 int totalWidth = 0;
 int[] spacings = new int[items.size()];
 int[] widths = new int[items.size()];
 
 for (int i = 0; i < items.size(); i++) {
 ImageLoader item = (ImageLoader) items.get(i);
 int spacing = GameUtils.roundToInt(item.getWidth() * widthRatio);
 spacings[i] = spacing;
 widths[i] = spacing + item.getWidth() + spacing;
 totalWidth += widths[i];
 }

 // If the row would run past the right edge, it is shifted left so it ends exactly at the edge.
 int currentX = x;
 if (x + totalWidth > bounds.width) {
 currentX = bounds.width - totalWidth;
 }

 if (drawBackground) {
 g.tileImage(background, currentX, y, totalWidth, bounds.lineHeight);
 }

 // The hit areas are rebuilt on every draw, so itemAt reflects the last drawn items.
 rects = new Rect[items.size()];
 int rectX = currentX;
 for (int i = 0; i < items.size(); i++) {
 rects[i] = new Rect(rectX, y, widths[i], bounds.lineHeight);
 int iconX = rectX + spacings[i];
 // The next x is the value that drawImageCentered returns, plus the trailing spacing.
 rectX = g.drawImageCentered((ImageLoader) items.get(i), iconX, y);
 rectX += spacings[i];
 }
 }

 /**
  * Returns null when no hit area contains the point.
  */
 public final ImageLoader itemAt(Pair pointer) {
 if (rects == null) {
 return null;
 }
 for (int i = 0; i < items.size() && i < rects.length; i++) {
 if (rects[i].contains(pointer.first, pointer.second)) {
 return (ImageLoader) items.get(i);
 }
 }
 return null;
 }
}
