/*
 * Draws a header strip and a status strip across the top of the screen, then the shared icon row
 * beside them. draw and measureHeight turn each stored builder into a LayoutEngine and measure it,
 * so a builder that measures to zero takes no space. The header sits inside a Frame whose outer
 * height pushes the status strip down. measureHeight adds the frame height and one line height for
 * the status, matching the vertical space draw uses.
 */
package unnamed;

public final class PanelLayout {
 private final ItemListLayout list;
 private final Frame frame;
 private final ImageLoader sideEdge;
 private final ImageLoader bottomEdge;
 private final Color3 background;
 private StepBuilder header = null;
 private StepBuilder bottom = null;

 public PanelLayout(ItemListLayout list, FrameImages frameImages, Color3 background) {
 this.background = background;
 this.frame = new Frame(frameImages);
 this.sideEdge = frameImages.sideEdge;
 this.bottomEdge = frameImages.bottomEdge;
 this.list = list;
 }

 /**
  * Either argument may be null, and a null builder skips that strip entirely.
  */
 public final void setPanels(StepBuilder header, StepBuilder bottom) {
 this.header = header;
 this.bottom = bottom;
 }

 public final void setBottom(StepBuilder bottom) {
 this.bottom = bottom;
 }

 public final void draw(GraphicsContext g, Bounds bounds) {
 int y = 0;
 g.setColor(background);
 
 int screenWidth = bounds.width;
 int textAreaWidth = 0;
 LayoutEngine headerLayout = null;
 LayoutEngine bottomLayout = null;
 int titleHeight = 0;
 int bottomHeight = 0;

 if (header != null) {
 headerLayout = new LayoutEngine(header.toArray(), g, bounds);
 }
 if (bottom != null) {
 bottomLayout = new LayoutEngine(bottom.toArray(), g, bounds);
 }
 if (headerLayout != null) {
 titleHeight = headerLayout.measure(textAreaWidth).value;
 }

 // The measured value serves as the header's width and centres it. For example, screen 240 and
 // value 100 start the text at x 70, below the frame corner.
 if (headerLayout != null && titleHeight > 0) {
 int frameWidth = screenWidth - 2 * sideEdge.getWidth();
 frame.layout(frameWidth, bounds.lineHeight);
 frame.draw(g, textAreaWidth, y);
 headerLayout.drawLine(textAreaWidth, titleHeight, (screenWidth - titleHeight) / 2, y + frame.getCornerHeight());
 y += frame.getOuterHeight();
 }

 if (bottomLayout != null) {
 bottomHeight = bottomLayout.measure(textAreaWidth).value;
 }

 if (bottomLayout != null && bottomHeight > 0) {
 // The status strip is centred the same way and backed by bottomEdge tiles one line high, at the y
 // left below any header frame.
 int botX = (screenWidth - bottomHeight) / 2;
 g.tileImage(bottomEdge, botX, y, bottomHeight, bounds.lineHeight);
 bottomLayout.drawLine(textAreaWidth, bottomHeight, botX, y);
 }

 // Icons start just right of the strip that was drawn, plus padding; screen 240, value 100 and
 // padding 4 give listX 174. With neither strip, listX is the screen width, so ItemListLayout
 // shifts the row left to end at the right edge.
 int listX = 0;
 int listY = 0;
 if (titleHeight > 0) {
 listX = (screenWidth + titleHeight) / 2 + bounds.padding;
 listY = frame.getCornerHeight();
 } else if (bottomHeight > 0) {
 listX = (screenWidth + bottomHeight) / 2 + bounds.padding;
 } else {
 listX = screenWidth;
 }

 // The row paints its own background tile only when no header was drawn.
 boolean isExtended = titleHeight == 0;
 list.draw(g, bounds, listX, listY, isExtended);
 }

 public final int measureHeight(GraphicsContext g, Bounds bounds) {
 int totalHeight = 0;

 if (header != null) {
 LayoutEngine headerLayout = new LayoutEngine(header.toArray(), g, bounds);
 int titleHeight = headerLayout.measure(0).value;
 if (titleHeight > 0) {
 int frameWidth = bounds.width - 2 * sideEdge.getWidth();
 // layout runs before getOuterHeight is read, so the height reflects the current screen width, as
 // it does in draw.
 frame.layout(frameWidth, bounds.lineHeight);
 totalHeight += frame.getOuterHeight();
 }
 }

 if (bottom != null) {
 LayoutEngine bottomLayout = new LayoutEngine(bottom.toArray(), g, bounds);
 int bottomHeight = bottomLayout.measure(0).value;
 if (bottomHeight > 0) {
 totalHeight += bounds.lineHeight;
 }
 }

 return totalHeight;
 }
}
