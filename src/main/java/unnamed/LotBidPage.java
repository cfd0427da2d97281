/*
 * Shows one auction lot and lets the player bid, either with a typed amount or with the lot's
 * minimum, growValue(). Both paths go through placeBid. It checks the balance in the lot's
 * resource type, stores the amount in pendingBid and sends "madb". The reply status updates the
 * lot; on acceptance, pendingBid is deducted locally. init must run in mode 1 first, because every
 * other method reads lot.
 */
package unnamed;

public final class LotBidPage extends BaseScreen {
	private final TextInputForm bidInput = new TextInputForm(7, "Ваша ставка");
	private ReplyItem lot;
	/**
	 * The deduction on acceptance uses this stored amount, not a number from the reply.
	 */
	private int pendingBid;
	
	public LotBidPage(final GameContext2 ctx) {
		super(ctx);
	}
	
	public final void init(final short mode, final ObjectList args) {
		if (mode == 1) {
			this.lot = (ReplyItem) args.get(0);
			this.titleBar.setTitle("Аукцион", true);
		}
	}
	
	public final void onResponse(final PacketReader data, final String action) {
		if (action == "madb") {
			final short status = (short) data.readByte();
			// Statuses 0 and 1 only refresh the current value before the message; status 3 changes
			// nothing on the lot.
			if (status == 0 || status == 1) {
				this.lot.value = data.readInt32();
				this.dialogs.showMessage("Ставка не побита");
			} else if (status == 2) {
				this.lot.value = data.readInt32();
				final int secondsLeft = data.readInt32();
				// The third argument is true when under 300 seconds remain; for example, 240
				// seconds left passes true, and 600 passes false.
				this.lot.text = GameUtils.formatDuration(secondsLeft, true, secondsLeft < 300);
				// Makes paint label the current bid as the player's own.
				this.lot.yours = true;
				this.player.addResource(-this.pendingBid, this.lot.typeId);
				this.dialogs.showMessage("Ваша ставка принята");
			} else if (status == 3) {
				this.dialogs.showMessage("Время действия лота истекло");
			}
		}
	}
	
	public final void paint(final GraphicsContext g, final Bounds bounds, final int startY) {
		final int left = bounds.padding;
		int y = startY;
		g.setColor(Colors.silver);
		String title = "Лот " + this.lot.count;
		if (this.lot.mine) {
			title += " (ваш)";
		}
		g.drawText(title, left, y);
		y += bounds.lineHeight;
		if (this.lot.child != null) {
			y = this.lot.child.layout(g, bounds, left, y, bounds.width - left);
		}
		g.setColor(Colors.silver);
		final ImageLoader icon = GameUtils.iconForType(this.lot.typeId);
		String bidLabel = "Текущая ставка";
		if (this.lot.yours) {
			bidLabel += " (ваша)";
		}
		final int bidEndX = g.drawText(bidLabel + ": " + this.lot.value, left, y);
		// The resource icon starts where the drawn text ends, at the x that drawText returns.
		g.drawImageCentered(icon, bidEndX, y);
		y += bounds.lineHeight;
		// The minimum-bid row is drawn only for plain lots, matching the soft keys that getMenu
		// offers.
		if (this.lot.isPlain()) {
			final int minEndX = g.drawText("Минимальная ставка: " + this.lot.growValue(), left, y);
			g.drawImageCentered(icon, minEndX, y);
			y += bounds.lineHeight;
		}
		g.drawText("Осталось времени: " + this.lot.text, left, y);
	}
	
	public final void handleKey(final ActionCode event) {
	}
	
	public final void handleCommand(final short command) {
		if (command == 1) {
			this.screen.showOverlay(this.bidInput);
		} else if (command == 3) {
			// Confirming this prompt (mode 1) places a bid of exactly growValue() through
			// onConfirm.
			final String prompt = "Сделать минимальную ставку " + this.lot.growValue() + " :crystal" + " ";
			this.dialogs.show(prompt, (short) 1);
		} else if (command == 2) {
			this.navigator.back();
		}
	}
	
	public final void onNumberEntered(final TextInputForm form) {
		if (form == this.bidInput) {
			final String raw = this.bidInput.getText(0);
			// Unparsable input becomes 0. For example, "abc" against a minimum of 150 shows the
			// message and sends nothing.
			final int amount = GameUtils.parseIntOr(raw, 0);
			final int minimum = this.lot.growValue();
			if (amount < minimum) {
				final String currency = GameUtils.suffixForTier(this.lot.typeId);
				this.dialogs.showMessage("Ставка должна быть больше либо равна " + minimum + " " + currency);
				return;
			}
			this.placeBid(amount);
		}
	}
	
	public final void handleTouch(final Pair point) {
	}
	
	public final void onConfirm(final short mode) {
		if (mode == 1) {
			this.placeBid(this.lot.growValue());
		}
	}
	
	public final SoftKeyTexts getMenu() {
		final SoftKeyTexts texts = new SoftKeyTexts();
		if (this.lot.isPlain()) {
			texts.leftText = "Ставка";
			texts.rightText = "Мин. ставка";
		}
		texts.centerText = "Назад";
		return texts;
	}
	
	private void placeBid(final int amount) {
		// true means the balance does not cover the bid
		if (this.player.lacksResource(amount, this.lot.typeId)) {
			this.dialogs.showMessage("Недостаточно ресурсов");
			return;
		}
		// Set before sending, so the accept reply can deduct this amount.
		this.pendingBid = amount;
		final RequestBuilder request = new RequestBuilder("madb");
		request.setInt("id", this.lot.count);
		request.setInt("b", amount);
		this.sender.send(request);
	}
}
