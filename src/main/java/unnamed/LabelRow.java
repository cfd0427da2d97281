package unnamed;

/**
 * Only the label is drawn, in silver; the id is not drawn.
 */
public final class LabelRow extends Fragment {
 public final int id;
 public String label;

 public LabelRow(int id, String label) {
 this.id = id;
 this.label = label;
 }

 public final void write(StepBuilder builder, GraphicsContext ctx, Bounds bounds) {
 builder.addStyle(Colors.silver);
 builder.addText(label);
 }
}
