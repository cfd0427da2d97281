/*
 * Fragment that writes its name, a colon, a space and its value as decimal text. value is public
 * and is read at each write.
 */
package unnamed;

public final class IntProperty extends Fragment {
    public int value;
    private final String name;

    public IntProperty(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public final void write(StepBuilder writer, GraphicsContext drawer, Bounds params) {
        writer.addIntProperty(name, value);
    }

    public final String getName() {
        return name;
    }
}
