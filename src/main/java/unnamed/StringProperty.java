/*
 * Writes the name with a colon, then a space, then the value split into words. value is public and
 * is read on each write.
 */
package unnamed;

/**
 * Fragment showing a name and a string value.
 */
public final class StringProperty extends Fragment {
    public String value;
    private final String name;

    public StringProperty(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public final void write(StepBuilder writer, GraphicsContext drawer, Bounds params) {
        writer.addProperty(name, value);
    }

    public final String getName() {
        return name;
    }
}
