/*
 * Shows scrolling read-only text. handleServer with type 1 takes a title from item 0 and an array
 * of paragraphs from item 1, wraps each paragraph to the screen width and loads the result into
 * the scroll list. Keys and mouse input scroll it, and key code 10 closes the screen.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public class TextInfoScreen implements ScreenListener {
	private final ScrollList textView = new ScrollList();

	public final void handleServer(short type, Packet request) {
		if (type == 1) {
			GameClient.showTitle("");
			GameClient.showInput((String) request.getItem(0), false);

			String[] text = (String[]) request.getItem(1);
			// Each line is wrapped to the client width less a margin of 5.
			int width = GameClient.getWidth() - 3 - 2;
			TextWrapper[] lines = new TextWrapper[text.length];
			for (int i = 0; i < text.length; ++i) {
				TextWrapper reader = lines[i] = new TextWrapper(text[i], width);
				reader.newLine();
			}
			ItemBatch config = new ItemBatch(lines);
			config.enabled = false;
			textView.applyConfig(config);
		}
	}
	
	public final void update() {}

	public final void onResponse(DataReader response, String request) {}

	public final void draw(Canvas context, int windowWidth, int windowHeight, int yOffset) {
		context.setColor(GameData.textColor);
		textView.draw(context, windowWidth, yOffset);
	}

	public final void onPress(KeyEvent key) {
		switch (key.keyCode) {
			// Codes 6 and 7 scroll by 10 and codes 2 and 4 scroll by 2; the sign sets the
			// direction.
			case 6:
				scrollBy(-10);
				break;
			case 7:
				scrollBy(10);
				break;
			case 2:
				scrollBy(-2);
				break;
			case 4:
				scrollBy(2);
		}
	}

	public final void onRelease(KeyEvent key) {
		if (key.keyCode == 10) {
			GameClient.popScreen();
		}
	}

	public final void onInputSubmit(InputForm field) {}

	public final void onScroll(PointerEvent request) {}

	public final void onMouse(ScrollEvent request) {
		textView.handleInput(request);
	}

	public final void onSelect(short request) {}

	public final void onMenuAction(ChoiceMenu sender, String action) {}
	
	private void scrollBy(int y) {
		textView.scrollBy(y);
	}
}
