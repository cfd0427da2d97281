package unnamed;

/**
 * Row showing a body part's name and image with padding between; the screen argument is not kept.
 */
final class BodyPartEntry extends Fragment {

  public final int partId;

  public BodyPartEntry(BodyPartPickScreen menuList, final int partId) {
    this.partId = partId;
  }

  public final void write(StepBuilder stepBuilder, GraphicsContext graphicsContext, Bounds bounds) {
    stepBuilder.addText(BodyPartCatalog.getName(this.partId));
    stepBuilder.addPadding();
    stepBuilder.addImage(BodyPartCatalog.getPart(this.partId));
  }
}
