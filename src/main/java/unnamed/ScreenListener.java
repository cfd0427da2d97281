package unnamed;

/**
 * Callbacks every screen implements. handleServer sets the screen up from a packet chosen by a
 * numeric type. onResponse handles replies to this screen's own requests, chosen by command
 * string. Screens in this package leave unused callbacks empty.
 */
public abstract interface ScreenListener {

	/**
	 * Handles an incoming packet.
	 *
	 * @param type The packet type
	 * @param packet The packet data
	 */
	abstract void handleServer(short type, Packet packet);

	/**
	 * Updates the state of the screen.
	 */
	abstract void update();

	/**
	 * Handles a response received from the server.
	 *
	 * @param reader The data reader.
	 * @param key The response key
	 */
	abstract void onResponse(DataReader reader, String key);

	/**
	 * Draws the screen on canvas.
	 *
	 * @param canvas The canvas to draw on.
	 * @param x The left x-coordinate to start drawing from.
	 * @param maxY The maximum y-coordinate available for drawing.
	 * @param y The top y-coordinate to start drawing from.
	 */
	abstract void draw(Canvas canvas, int x, int maxY, int y);

	/**
	 * Handles a key press.
	 *
	 * @param e The key event triggered by the press.
	 */
	abstract void onPress(KeyEvent e);

	/**
	 * Handles a key release.
	 *
	 * @param e The key event triggered by the release.
	 */
	abstract void onRelease(KeyEvent e);

	/**
	 * Invoked when the value of {@code field} has been read and confirmed.
	 *
	 * @param field The {@link InputForm} object whose value was confirmed.
	 */
	abstract void onInputSubmit(InputForm field);

	/**
	 * Handles a pointer event.
	 *
	 * @param e The pointer event.
	 */
	abstract void onScroll(PointerEvent e);

	/**
	 * Handles a scroll event.
	 *
	 * @param e The scroll event.
	 */
	abstract void onMouse(ScrollEvent e);

	/**
	 * Handles an item selection.
	 *
	 * @param key The key of the selected item.
	 */
	abstract void onSelect(short key);

	/**
	 * Handles a menu action.
	 *
	 * @param menu The menu the action was chosen in.
	 * @param action The chosen action.
	 */
	abstract void onMenuAction(ChoiceMenu menu, String action);
}
