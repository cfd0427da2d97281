/*
 * Holds one palette id and, when written, adds ColorPalette's style for it before its name text so
 * the style applies to that text; the screen argument is ignored.
 */
package unnamed;

/**
 * Row showing a color's name in that color.
 */
final class ItemColorEntry extends Fragment {

  public final int colorId;

  public ItemColorEntry(ItemColorPickScreen menuList, final int colorId) {
    this.colorId = colorId;
  }

  public final void write(StepBuilder stepBuilder, GraphicsContext graphicsContext, Bounds bounds) {
    stepBuilder.addStyle(ColorPalette.getColor(this.colorId));
    stepBuilder.addText(ColorPalette.getName(this.colorId));
  }
}
