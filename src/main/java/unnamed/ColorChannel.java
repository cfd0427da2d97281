/*
 * Holds one 0–255 colour component and draws it as a menu row of its label, a space and its value
 * with a range hint.
 */
package unnamed;

final class ColorChannel extends Fragment {

    private final String label;
    public int value;

    public ColorChannel(ColorMixWindow owner, String label) {
        this.value = 0;
        this.label = label;
    }

    public final void write(StepBuilder renderer, GraphicsContext graphics, Bounds bounds) {
        renderer.addText(label);
        renderer.addSpace();
        renderer.addIntProperty("(0-255)", value);
    }

    public final String getName() {
        return label;
    }
}
