package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

// Helper class which creates a text box.
public final class TextInputForm implements CommandListener
{
	private static final Command OK_COMMAND = new Command("OK", Command.ITEM, 1);
	private static final Command CANCEL_COMMAND = new Command("Cancel",
	                                                          Command.BACK, 1);

	// Command identification.
	private short result = 0;

	// Encapsulated form object.
	private final Form form = new Form("Text");

	// All fields of this form.
	private final TextField[] fields;

	// Creates a form with single text box of the specified maximum size.
	public TextInputForm(final int size, final String label)
	{
		this(new int[] { size }, new String[] { label });
	}

	// Creates a multi-line box with text boxes of the specified maximum sizes.
	public TextInputForm(final int[] sizes, final String[] labels)
	{
		// The labels array must be at least as long as the sizes array.
		fields = new TextField[sizes.length];

		for (int idx = 0; idx < sizes.length; ++idx)
		{
			final String label = labels[idx];
			final int size = sizes[idx];
			// Constraint 0 is TextField.ANY, so any text is allowed.
			final int constraints = 0;
			// MIDP rejects a size of zero or less with IllegalArgumentException.
			final TextField field = new TextField(label, "", size, constraints);

			fields[idx] = field;
			form.append(field);
		}

		form.addCommand(OK_COMMAND);
		form.addCommand(CANCEL_COMMAND);
		form.setCommandListener(this);
	}

	// Returns the contents of the specifed field.
	public final String getText(final int idx)
	{
		if ((idx >= 0) && (idx < fields.length))
			return fields[idx].getString();

		return "";
	}

	// Returns a numeric value from the specifed field.
	public final int getNumber(final int idx)
	{
		final String text = getText(idx);
		final int def = 0;

		// 0 is passed as the fallback value for text that does not parse.
		return GameUtils.parseIntOr(text, def);
	}

	// Returns the label of the first field.
	public final String getFieldLabel(final int idx)
	{
		String label = "";

		// An empty form gives an empty label.
		if (0 < fields.length)
			label = fields[0].getLabel();

		return label;
	}

	// Returns a new command identification.
	public final short pollResult()
	{
		final short r = result;

		// Results 1 (OK) and 2 (Cancel) are cleared once read, so each press is reported once; 0
		// means no press since the last poll.
		if ((result == 1) || (result == 2))
			result = 0;

		return r;
	}

	// Sets details for the first box.
	public final void setFieldInfo(final int idx, final String t, final String v,
	                               final int max)
	{
		setLabel2(0, t);

		// The limit is set before the value, so setText checks the new value against the new
		// maximum.
		if (0 < fields.length)
			fields[0].setMaxSize(max);

		setText(0, v);
	}

	// Sets the label for a field.
	public final void setLabel2(final int idx, final String label)
	{
		if ((idx >= 0) && (idx < fields.length))
			fields[idx].setLabel(label);
	}

	// Sets the field contents to the provided value.
	public final void setNumber(final int idx, final int value)
	{
		setText(idx, value + "");
	}

	// Sets the field contents to the provided value.
	public final void setText(final int idx, final String t)
	{
		// Text longer than the field's maximum is dropped and the field is left unchanged; a null
		// text throws.
		if ((idx >= 0) && (idx < fields.length) &&
		     (t.length() <= fields[idx].getMaxSize()))
			fields[idx].setString(t);
	}

	// Clears all text fields.
	public final void clearFields()
	{
		for (int idx = 0; idx < fields.length; idx = idx + 1)
			fields[idx].setString("");
	}

	// Method triggered when the user presses a button.
	public final void commandAction(final Command cmd, final Displayable disp)
	{
		// OK is the only ITEM command, so any other command, including Cancel, reports 2.
		result = (cmd.getCommandType() == Command.ITEM) ?
		          (short)1 :
		          (short)2;
	}

	protected final Form getForm() { return form; }
}
