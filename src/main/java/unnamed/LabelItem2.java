/*
 * Writes its text as an integer property whose value is offset; offset is the only mutable field
 * and stays 0 until set after construction.
 */
package unnamed;

public final class LabelItem2 extends Fragment {
    public final String text;
    public final String caption;
    public final int width;
    public final int height;
    public int offset;

    public LabelItem2(String text, String caption, int width, int height) {
        this.text = text;
        this.caption = caption;
        this.width = width;
        this.height = height;
    }

    public void write(StepBuilder builder, GraphicsContext g, Bounds bounds) {
        builder.addIntProperty(text, offset);
    }
}
