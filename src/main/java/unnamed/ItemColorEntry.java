package unnamed;

/**
 * Row showing a color's name followed directly by its label, with no padding.
 */
final class ItemColorEntry extends Fragment {

  public final int colorId;

  public ItemColorEntry(ItemColorPickScreen menuList, final int colorId) {
    this.colorId = colorId;
  }

  public final void write(StepBuilder stepBuilder, GraphicsContext graphicsContext, Bounds bounds) {
    stepBuilder.addText(ItemColors.name(this.colorId));
    stepBuilder.addText(ItemColors.label(this.colorId));
  }
}
