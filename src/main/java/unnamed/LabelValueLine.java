/*
 * Writes label, a space, then value; highlighted is not read by write.
 */
package unnamed;

public final class LabelValueLine extends Fragment {
    public String label;
    public String value;
    public boolean highlighted;

    public final void write(StepBuilder line, GraphicsContext g, Bounds scope) {
        line.addText(label);
        line.addSpace();
        line.addText(value);
    }
}
