/*
 * Row keeping an id beside its name; write draws only the name, in silver, without ending the
 * line.
 */
package unnamed;

public final class Section extends Fragment {
 public final int id;
 public String name;

 public Section(int id, String name) {
 this.id = id;
 this.name = name;
 }

 public final void write(StepBuilder builder, GraphicsContext ctx, Bounds bounds) {
 builder.addStyle(Colors.silver);
 builder.addText(name);
 }
}
