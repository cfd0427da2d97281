/*
 * Pairs a loaded image with the alias names it was registered under.
 */
package unnamed;

public final class ImageEntry {
    public final ImageLoader image;
    public final String[] names;

    public ImageEntry(ImageLoader image, String[] names) {
        this.image = image;
        this.names = names;
    }
}
