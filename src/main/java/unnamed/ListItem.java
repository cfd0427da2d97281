/*
 * Writes the entry's image followed by each of its names, each preceded by a space; an empty names
 * array leaves just the image.
 */
package unnamed;

public final class ListItem extends Fragment {
    private final ImageEntry source;

    public ListItem(ImageEntry source) {
        this.source = source;
    }

    public void write(StepBuilder builder, GraphicsContext g, Bounds bounds) {
        builder.addImage(source.image);
        for (int i = 0; i < source.names.length; i++) {
            builder.addSpace();
            builder.addText(source.names[i]);
        }
    }
}
