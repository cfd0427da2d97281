package unnamed;

/**
 * Modal box with two modes: 1 is an info dialog closed by key 0, a click or action 1; 2 is a
 * prompt that holds a result. It stays shown while dirty is true.
 */
public final class Dialog
{
	private final DialogStyle style;
	private final Frame box;
	
	private Fragment[] elements;
	private Rect bounds;
	private boolean dirty = false;
	private short mode, result;
	
	public Dialog (DialogStyle style)
	{
		this.style = style;
		box = new Frame(style.font);
	}
	
	public final void showMessage (String text)
	{
		mode = 1;
		setText(text);
	}
	
	public final void showList (ObjectList list)
	{
		mode = 1;
		setElements(GameUtils.toUnitArray(list));
	}
	
	public final void show (String text, short defaultResult)
	{
		mode = 2;
		result = defaultResult;
		setText(text + "?");
	}
	
	public final void show (Fragment[] elements, short defaultResult)
	{
		mode = 2;
		result = defaultResult;
		setElements(elements);
	}
	
	public final SoftKeyTexts buildResult ()
	{
		SoftKeyTexts sk = new SoftKeyTexts();
		//Pick first or second texts depending on dialog type.
		sk.leftText = mode == 1 ? style.primaryLabel : style.secondaryLabel;
		//In prompt mode, also set the center label.
		if (mode == 2)
			sk.centerText = style.tertiaryLabel;
		return sk;
	}
	
	/**
	 * All elements are measured before anything is drawn, because the frame must be sized before
	 * it can be centred.
	 */
	public final void draw (GraphicsContext gc, Bounds bounds)
	{
		//Determine size of the resulting frame.
		LayoutEngine[] layouts = new LayoutEngine[elements.length];
		for (int i = 0; i < elements.length; ++i)
		{
			StepBuilder sb = new StepBuilder();
			elements[i].write(sb, gc, bounds);
			layouts[i] = new LayoutEngine(sb.toArray(), gc, bounds);
		}
		int spacing = GameUtils.roundToInt(bounds.width * style.spacingRatio);
		int w = 0, h = 0;
		for (int i = 0; i < layouts.length; ++i)
		{
			Measurement m = layouts[i].measure(spacing);
			w = GameUtils.max(w, m.value);
			// Height grows by each element's line count times its line height.
			h += m.lines * elements[i].measure(gc, bounds);
		}
		box.layout(w, h);
		//Background sheet.
		gc.tileImage(style.background, 0, 0, bounds.width, bounds.height);
		//Calculate where the frame will be placed.
		int x = (bounds.width - box.getOuterWidth()) / 2;
		int y = (bounds.contentHeight - box.getOuterHeight()) / 2;
		// Kept so that onPointer can test clicks against the last drawn frame.
		this.bounds = new Rect(x, y, box.getOuterWidth(), box.getOuterHeight());
		box.draw(gc, x, y);
		// Content starts inside the frame's corner pieces.
		x += box.getCornerWidth();
		y += box.getCornerHeight();
		//Flow the text in the frame.
		for (int i = 0; i < elements.length; ++i)
		{
			LayoutEngine layout = layouts[i];
			// layoutRows returns the next y, so elements stack downward.
			y = layout.layoutRows(x, y, box.getWidth(), elements[i].measure(gc, bounds));
		}
	}
	
	public final void onKey (ActionCode input)
	{
		//If key code 0 is pressed, dismiss the dialog.
		if (mode == 1 && input.code == 0)
			dirty = false;
	}
	
	public final void onPointer (Pair position)
	{
		//If a dialog is clicked, dismiss it.
		if (mode == 1 && bounds.contains(position.first, position.second))
			dirty = false;
	}
	
	/**
	 * Returns true only when action 1 closes a prompt.
	 */
	public final boolean handleAction (short action)
	{
		boolean modal = mode == 2;
		//Action 1 always dismisses the dialog.
		if (action == 1)
		{
			dirty = false;
			return modal;
		}
		//Action 2 dismisses only a prompt.
		if (action == 2 && modal)
			dirty = false;
		return false;
	}
	
	public final boolean isDirty ()
	{
		return dirty;
	}
	
	public final short getResult ()
	{
		return result;
	}
	
	private void setText (String text)
	{
		WrappedText label = new WrappedText(text);
		setElements(new Fragment[] {label});
	}
	
	/**
	 * Any new content marks the dialog as shown until it is dismissed.
	 */
	private void setElements (Fragment[] elements)
	{
		this.elements = elements;
		dirty = true;
	}
}
