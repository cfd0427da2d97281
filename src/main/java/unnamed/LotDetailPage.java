/*
 * Shows one deal from the history and, when lot.visible is set, offers to cancel it. Key code 9,
 * command 1 and a touch on the top row all call promptCancel, which asks for confirmation only for
 * visible lots. Confirming sends the lot id to screen 74 in mode -1. area is rebuilt on each
 * paint, so handleTouch depends on paint having run at least once.
 */
package unnamed;

public final class LotDetailPage extends BaseScreen {
	private StatusItem lot;
	private Rect area;

	public LotDetailPage(final GameContext2 ctx) {
		super(ctx);
	}

	public final void init(final short mode, final ObjectList args) {
		if (mode == 1) {
			this.lot = (StatusItem) args.get(0);
			this.titleBar.setTitle("История сделок", false);
		}
	}

	public final void paint(final GraphicsContext g, final Bounds bounds, final int startY) {
		int y = startY;
		int left = bounds.padding;
		g.setColor(Colors.silver);
		// The touch area covers the first row, where the cancel entry is drawn when it is shown.
		this.area = new Rect(left, startY, bounds.width, bounds.lineHeight);
		if (this.lot.visible) {
			final int iconEndX = g.drawImageCentered(GameUtils.cancel, left, startY);
			// Shifting left past the icon indents the rows below, including the final text,
			// whenever the cancel row is present.
			left = iconEndX + bounds.padding;
			g.setColor(Colors.violet);
			g.drawText("Отменить лот", left, startY);
			g.setColor(Colors.silver);
			y += bounds.lineHeight;
		}
		final int startX = left;
		g.drawText("Лот " + this.lot.count, startX, y);
		y += bounds.lineHeight;
		if (this.lot.child != null) {
			y = this.lot.child.layout(g, bounds, startX, y, bounds.width - startX);
		}
		g.setColor(Colors.silver);
		// Leaves an empty row between the child layout and the status.
		y += bounds.lineHeight;
		g.drawText("Статус: " + this.lot.statusName(), startX, y);
		y += bounds.lineHeight;
		final int priceLabelEnd = g.drawText("Ставка: " + this.lot.value, startX, y);
		g.drawImageCentered(GameUtils.iconForType(this.lot.typeId), priceLabelEnd, y);
		y += bounds.lineHeight;
		g.drawText(this.lot.text, left, y);
	}

	public final void handleKey(final ActionCode event) {
		if (event.code == 9) {
			this.promptCancel();
		}
	}

	public final void handleCommand(final short command) {
		if (command == 1) {
			this.promptCancel();
		} else {
			// Any command other than 1 goes back.
			this.navigator.back();
		}
	}

	public final void handleTouch(final Pair point) {
		if (this.area.contains(point.first, point.second)) {
			this.promptCancel();
		}
	}

	public final void onConfirm(final short mode) {
		if (mode == 1) {
			final ObjectList prefill = new ObjectList(1);
			prefill.addInt(this.lot.count);
			this.navigator.send((short) 74, (short) -1, prefill, false);
		}
	}

	public final SoftKeyTexts getMenu() {
		final SoftKeyTexts texts = new SoftKeyTexts();
		if (this.lot.visible) {
			texts.leftText = "Выбрать";
		}
		texts.centerText = "Назад";
		return texts;
	}

	private void promptCancel() {
		if (this.lot.visible) {
			this.dialogs.show("Отменить лот", (short) 1);
		}
	}
}
