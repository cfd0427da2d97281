/*
 * Fragment that sets the drawing colour to its style and then writes its name as words in that
 * colour.
 */
package unnamed;

public final class StyleFragment extends Fragment {
    public Color3 style;
    private final String name;

    public StyleFragment(String name, Color3 style) {
        this.name = name;
        this.style = style;
    }

    public final void write(StepBuilder writer, GraphicsContext drawer, Bounds params) {
        writer.addStyle(style);
        writer.addText(name);
    }

    public final String getName() {
        return name;
    }
}
