/*
 * Holds the four images a Frame is built from. The corner image also fixes the frame's corner
 * width and height, which Frame reads once in its constructor.
 */
package unnamed;

public final class FrameImages {
    public final ImageLoader topEdge;
    public final ImageLoader sideEdge;
    public final ImageLoader cornerImage;
    public final ImageLoader bottomEdge;

    public FrameImages(ImageLoader topEdge, ImageLoader sideEdge,
                       ImageLoader cornerImage, ImageLoader bottomEdge) {
        this.topEdge = topEdge;
        this.sideEdge = sideEdge;
        this.cornerImage = cornerImage;
        this.bottomEdge = bottomEdge;
    }
}
