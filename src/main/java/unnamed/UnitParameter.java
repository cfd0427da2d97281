package unnamed;

/**
 * One editable row of the unit creation form: a label, the request key it is sent under, and the
 * current value as text. The form is passed in only because the row belongs to it.
 */
public final class UnitParameter extends Fragment {
    public final String label;
    public final String key;
    public String value;

    public UnitParameter(UnitCreateForm form, String label, String key, String value) {
        this.label = label;
        this.key = key;
        this.value = value;
    }

    /**
     * The value is read on each write, so an edited value shows on the next layout.
     */
    public final void write(StepBuilder writer, GraphicsContext drawer, Bounds params) {
        writer.addProperty(label, value);
    }

    public final String getName() {
        return label;
    }
}
