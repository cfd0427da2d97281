/*
 * Row that writes its single text string into the StepBuilder unchanged.
 */
package unnamed;

public final class TextLine extends Fragment {

	public String text;

	public TextLine(String text) {
		super();

		this.text = text;
	}

	public final void write(StepBuilder builder, GraphicsContext drawable, Bounds bounds) {
		builder.addText(text);
	}
}
