package unnamed;

/**
 * Detail view for one past auction lot. Cancelling is offered only while the lot is cancellable.
 */
public final class LotDetailPage extends BaseScreen {
	private StatusItem lot;
	private Rect area;

	public LotDetailPage(final GameContext2 ctx) {
		super(ctx);
	}

	public final void loadArgs(final short mode, final ObjectList args) {
		if (mode == 1) {
			this.lot = (StatusItem) args.get(0);
			this.header.set("История сделок", false);
		}
	}

	public final void render(final GraphicsContext g, final Bounds bounds, final int startY) {
		int y = startY;
		int left = bounds.left;
		g.setColor(Colors.silver);
		// The first line's bounds are recorded on each draw so onTouch can hit-test the cancel
		// row.
		this.area = new Rect(left, startY, bounds.right, bounds.lineHeight);
		if (this.lot.cancellable) {
			final int iconEndX = g.drawImageCentered(GameUtils.cancelIcon, left, startY);
			// When the cancel row is shown, the lot details start to the right of the cancel icon.
			left = iconEndX + bounds.left;
			g.setColor(Colors.violet);
			g.drawText("Отменить лот", left, startY);
			g.setColor(Colors.silver);
			y += bounds.lineHeight;
		}
		final int startX = left;
		g.drawText("Лот " + this.lot.lotId, startX, y);
		y += bounds.lineHeight;
		if (this.lot.extra != null) {
			y = this.lot.extra.layout(g, bounds, startX, y, bounds.right - startX);
		}
		g.setColor(Colors.silver);
		// Leaves one blank line between the extra block and the status.
		y += bounds.lineHeight;
		g.drawText("Статус: " + this.lot.statusName(), startX, y);
		y += bounds.lineHeight;
		final int priceLabelEnd = g.drawText("Ставка: " + this.lot.currentBid, startX, y);
		g.drawImageCentered(GameUtils.iconForType(this.lot.typeId), priceLabelEnd, y);
		y += bounds.lineHeight;
		g.drawText(this.lot.timeLeft, left, y);
	}

	public final void onEvent(final ActionCode event) {
		if (event.code == 9) {
			this.promptCancel();
		}
	}

	public final void onCommand(final short command) {
		if (command == 1) {
			this.promptCancel();
		} else {
			this.stateMachine.pop();
		}
	}

	public final void onTouch(final Pair point) {
		if (this.area.contains(point.first, point.second)) {
			this.promptCancel();
		}
	}

	public final void onPrompt(final short mode) {
		if (mode == 1) {
			final ObjectList prefill = new ObjectList(1);
			prefill.addInt(this.lot.lotId);
			// Passes only the lot id. BidHistoryPage reads it in mode -1 as the target of its
			// "rad" request.
			this.stateMachine.transition((short) 74, (short) -1, prefill, false);
		}
	}

	public final SoftKeyTexts buildMenu() {
		final SoftKeyTexts texts = new SoftKeyTexts();
		if (this.lot.cancellable) {
			texts.leftText = "Выбрать";
		}
		texts.centerText = "Назад";
		return texts;
	}

	private void promptCancel() {
		// Every cancel path (key, event 9, touch) goes through this check.
		if (this.lot.cancellable) {
			this.dialog.show("Отменить лот", (short) 1);
		}
	}
}
