package unnamed;

/**
 * Image step; the flag passed in chooses which of the two image drawing
 * calls is used.
 */
public final class ImageStep implements Step {
    private final ImageLoader image;
    private final boolean centered;

    public ImageStep(ImageLoader image, boolean centered) {
        this.image = image;
        this.centered = centered;
    }

    /**
     * The returned x, not the image width, sets the step's width. Both drawing calls must return
     * the x after the image for measuring to match drawing.
     */
    public final int advance(GraphicsContext drawer, Bounds params, int x, int y) {
        int nextX;
        if (centered) {
            nextX = drawer.drawImageCentered(image, x, y);
        } else {
            nextX = drawer.drawImage(image, x, y);
        }
        return nextX;
    }

    public final StepFlags getFlags() {
        return new StepFlags(false, false, false);
    }
}
