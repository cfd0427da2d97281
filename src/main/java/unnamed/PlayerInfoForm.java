/*
 * Shows one item's description and its list of levelled options for a given player name. init
 * sends a "guri" request with the name and item id. onResponse fills the item's text, level and
 * options, plus the count and player score for the own account. paint draws them once the text and
 * options have both arrived.
 */
package unnamed;

public final class PlayerInfoForm extends BaseScreen {

	private SelectableItem item;
	private String userName;

	public PlayerInfoForm(GameContext2 ctx) {
		super(ctx);
	}

	public final void init(short action, ObjectList params) {
		if (action != 1)
			return;
		item = (SelectableItem) params.get(0);
		userName = (String) params.get(1);
		titleBar.setTitle(item.label, false);
		RequestBuilder request = new RequestBuilder("guri");
		request.setEncoded("n", userName);
		request.setInt("rid", item.id);
		sender.send(request);
	}

	public final void onResponse(PacketReader reader, String type) {
		if (type == "guri") {
			// Reads must follow the reply's field order: the text, a level byte, then a short and
			// an int for the own account only, then a count byte and that many strings.
			item.text = new WrappedText(reader.readString());
			item.level = reader.readByte();
			// progress values are only sent for the own account
			if (userName.equals(player.nickname)) {
				player.score = reader.readShort();
				item.count = reader.readInt32();
			}
			byte optionCount = reader.readByte();
			item.options = new String[optionCount];
			for (int i = 0; i < optionCount; i++) {
				item.options[i] = reader.readString();
			}
		}
	}

	public final void handleKey(ActionCode ac) {
	}

	public final void paint(GraphicsContext g, Bounds b, int cur) {
		// Nothing is drawn until the reply has filled both text and options.
		if (item.text == null || item.options == null)
			return;
		int left = b.padding;
		g.setColor(Colors.silver);
		cur = item.text.layout(g, b, left, cur, b.width - left);
		int completedLevel = item.level;
		// Clamped to the last row, so level 5 with three options marks row 2 for the count.
		if (completedLevel >= item.options.length)
			completedLevel = item.options.length - 1;
		for (int j = 0; j < item.options.length; j++) {
			// A row gets its image only when the level reaches it, so level 2 draws images on rows
			// 0 and 1. x still skips the image width so the text lines up, which needs at least as
			// many achievImages as options.
			if (item.level >= j + 1)
				g.drawImageCentered(GameUtils.achievImages[j], left, cur);
			int x = left + GameUtils.achievImages[j].getWidth() + b.gap;
			if (j == completedLevel && userName.equals(player.nickname))
				x = g.drawText("(" + item.count + ")", x, cur) + b.gap;
			g.drawText(item.options[j], x, cur);
			cur += b.lineHeight;
		}
	}

	public final SoftKeyTexts getMenu() {
		SoftKeyTexts keys = new SoftKeyTexts();
		keys.centerText = "Назад";
		return keys;
	}

	public final void handleCommand(short action) {
		if (action == 2)
			navigator.back();
	}

	public final void handleTouch(Pair event) {
	}
}
