/*
 * Step that sets the drawer's colour and returns x unchanged, so layout measures it as zero wide.
 */
package unnamed;

public final class StyleStep implements Step {
    private final Color3 style;

    public StyleStep(Color3 style) {
        this.style = style;
    }

    public final int advance(GraphicsContext drawer, Bounds params, int x, int y) {
        drawer.setColor(style);
        return x;
    }

    public final StepFlags getFlags() {
        return new StepFlags(false, true, false);
    }
}
