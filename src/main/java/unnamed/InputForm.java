package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

/**
 * Data entry form.
 */
public final class InputForm implements
        CommandListener {

    // Commands
    private static final Command okCommand =
            new Command("OK", Command.ITEM, 1);
    private static final Command cancelCommand =
            new Command("Cancel", Command.BACK, 1);

    // Result command type
    private short result = 0;

    // Entry form
    private final Form form;
    // Form's fields
    private final TextField[] fields;

    /**
     * Initializes single string form.
     */
    public InputForm(int type, String label) {
        // The single field is built through the array constructor.
        this(new int[]{type}, new String[]{label});
    }

    /**
     * Initializes form with fields.
     */
    public InputForm(int[] types, String[] labels) {
        form = new Form("Text");
        // labels must be at least as long as types.
        fields = new TextField[types.length];
        for (int i = 0; i < types.length; i++) {
            // Each entry of types is passed as the field's maximum size; the input constraint is
            // always ANY.
            fields[i] = new TextField(labels[i], "", types[i],
                    TextField.ANY);
            form.append(fields[i]);
        }
        form.addCommand(okCommand);
        form.addCommand(cancelCommand);
        form.setCommandListener(this);
    }

    /**
     * Returns text from specified field.
     */
    public final String getText(int fieldIndex) {
        // An index out of range yields an empty string.
        if (fieldIndex >= 0 && fieldIndex < fields.length) {
            return fields[fieldIndex].getString();
        }
        return "";
    }

    /**
     * Returns numeric value from specified field.
     */
    public final int getInt(int fieldIndex) {
        int result = 0;
        String value = getText(fieldIndex);
        if (value != null && !value.equals("")) {
            try {
                // Text that fails to parse yields 0, the same as an empty field.
                result = BitFlag.parse(value);
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Returns label of the first field.
     */
    public final String getFieldLabel(int fieldIndex) {
        String result = "";
        if (0 < fields.length) {
            result = fields[0].getLabel();
        }
        return result;
    }

    /**
     * Gets command issued as a result of submitting the form.
     */
    public final short consumeResult() {
        short result = this.result;
        // Values 1 and 2 reset to 0 once read, so each form submission is reported only once.
        if (this.result == 1 || this.result == 2) {
            this.result = 0;
        }
        return result;
    }

    /**
     * Sets up the first field for editing.
     */
    public final void setupField(int fieldIndex, String label, String value,
            int size) {
        // Size is set before text so that setText checks against the new limit.
        setLabel2(0, label);
        setFieldSize(0, size);
        setText(0, value);
    }

    /**
     * Changes field label.
     */
    public final void setLabel2(int fieldIndex, String label) {
        if (fieldIndex >= 0 && fieldIndex < fields.length) {
            fields[fieldIndex].setLabel(label);
        }
    }

    /**
     * Modifies size of text field.
     */
    private void setFieldSize(int fieldIndex, int size) {
        if (fieldIndex >= 0 && fieldIndex < fields.length) {
            fields[fieldIndex].setMaxSize(size);
        }
    }

    /**
     * Sets numeric value to field.
     */
    public final void setInt(int fieldIndex, int value) {
        setText(fieldIndex, value + "");
    }

    /**
     * Sets text to field.
     */
    public final void setText(int fieldIndex, String value) {
        if (fieldIndex >= 0 && fieldIndex < fields.length) {
            // A value longer than the field's maximum is ignored and the old text stays.
            if (value.length() <= fields[fieldIndex].getMaxSize()) {
                fields[fieldIndex].setString(value);
            }
        }
    }

    /**
     * Clears all fields text.
     */
    public final void clearFields() {
        for (int i = 0; i < fields.length; i++) {
            fields[i].setString("");
        }
    }

    /**
     * Processes user action from form.
     */
    public final void commandAction(Command command,
                                    Displayable displayable) {
        // An ITEM command (OK) gives 1; any other type, including Cancel's BACK, gives 2.
        result = (command.getCommandType() == Command.ITEM)
                ? (short) 1
                : (short) 2;
    }

    /**
     * Retrieves inner form.
     */

    protected final Form getForm() {
        return form;
    }
}
