package unnamed;

// Class for an item icon line followed by text.
public final class ItemTextLine extends Fragment
{
	// The corresponding item icon.
	private final ImageLoader item;

	// Text line description.
	private final WrappedText text;

	public ItemTextLine(final ImageLoader item, final String text)
	{
		this.item = item;
		// The text object is built once here and reused by every write call.
		this.text = new WrappedText(text);
	}

	public final void write(final StepBuilder builder, final GraphicsContext g,
	                        final Bounds rect)
	{
		// The icon always comes first, then padding, then the text.
		builder.addImage(item);
		builder.addPadding();
		text.write(builder, g, rect);
	}
}
