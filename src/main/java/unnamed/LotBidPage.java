package unnamed;

/**
 * Bid screen for one auction lot. The server reply to "madb" updates the shared lot object in
 * place.
 */
public final class LotBidPage extends BaseScreen {
	private final TextInputForm bidInput = new TextInputForm(7, "Ваша ставка");
	private ReplyItem lot;
	/**
	 * Amount of the last bid sent. It is held until the server accepts it, because the "madb"
	 * reply does not carry the amount.
	 */
	private int pendingBid;
	
	public LotBidPage(final GameContext2 ctx) {
		super(ctx);
	}
	
	public final void loadArgs(final short mode, final ObjectList args) {
		if (mode == 1) {
			this.lot = (ReplyItem) args.get(0);
			this.header.set("Аукцион", true);
		}
	}
	
	public final void onResponse(final PacketReader data, final String action) {
		if (action == "madb") {
			final short status = (short) data.readByte();
			// Statuses 0 and 1 both mean the bid was outbid. Only the new current bid is read, and
			// no resources are taken.
			if (status == 0 || status == 1) {
				this.lot.currentBid = data.readInt32();
				this.dialog.show("Ставка не побита");
			} else if (status == 2) {
				this.lot.currentBid = data.readInt32();
				final int secondsLeft = data.readInt32();
				// The last flag is set when fewer than 300 seconds (5 minutes) remain.
				this.lot.timeLeft = GameUtils.formatDuration(secondsLeft, true, secondsLeft < 300);
				this.lot.yours = true;
				// Resources are debited only on acceptance, using the amount stored by placeBid.
				this.state.adjustResource(-this.pendingBid, this.lot.typeId);
				this.dialog.show("Ваша ставка принята");
			} else if (status == 3) {
				this.dialog.show("Время действия лота истекло");
			}
		}
	}
	
	public final void render(final GraphicsContext g, final Bounds bounds, final int startY) {
		final int left = bounds.left;
		int y = startY;
		g.setColor(Colors.silver);
		String title = "Лот " + this.lot.lotId;
		if (this.lot.mine) {
			title += " (ваш)";
		}
		g.drawText(title, left, y);
		y += bounds.lineHeight;
		if (this.lot.extra != null) {
			y = this.lot.extra.layout(g, bounds, left, y, bounds.right - left);
		}
		g.setColor(Colors.silver);
		final ImageLoader icon = GameUtils.iconForType(this.lot.typeId);
		String bidLabel = "Текущая ставка";
		if (this.lot.yours) {
			bidLabel += " (ваша)";
		}
		final int bidEndX = g.drawText(bidLabel + ": " + this.lot.currentBid, left, y);
		g.drawImageCentered(icon, bidEndX, y);
		y += bounds.lineHeight;
		// The minimum-bid row is drawn only for plain lots, matching the soft keys that buildMenu
		// offers.
		if (this.lot.isPlain()) {
			final int minEndX = g.drawText("Минимальная ставка: " + this.lot.growValue(), left, y);
			g.drawImageCentered(icon, minEndX, y);
			y += bounds.lineHeight;
		}
		g.drawText("Осталось времени: " + this.lot.timeLeft, left, y);
	}
	
	public final void onEvent(final ActionCode event) {
	}
	
	public final void onCommand(final short command) {
		if (command == 1) {
			this.screen.showOverlay(this.bidInput);
		} else if (command == 3) {
			// Confirming this prompt (mode 1) places a bid of exactly growValue() through
			// onPrompt.
			final String prompt = "Сделать минимальную ставку " + this.lot.growValue() + " :crystal" + " ";
			this.dialog.show(prompt, (short) 1);
		} else if (command == 2) {
			this.stateMachine.pop();
		}
	}
	
	public final void onInputDone(final TextInputForm form) {
		if (form == this.bidInput) {
			final String raw = this.bidInput.getText(0);
			final int amount = Integer.parseInt(raw);
			final int minimum = this.lot.growValue();
			// A bid equal to the minimum is accepted. Only a smaller one is rejected.
			if (amount < minimum) {
				final String currency = GameUtils.suffixForTier(this.lot.typeId);
				this.dialog.show("Ставка должна быть больше либо равна " + minimum + " " + currency);
				return;
			}
			this.placeBid(amount);
		}
	}
	
	public final void onTouch(final Pair point) {
	}
	
	public final void onPrompt(final short mode) {
		if (mode == 1) {
			this.placeBid(this.lot.growValue());
		}
	}
	
	public final SoftKeyTexts buildMenu() {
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
		if (this.state.canAfford(amount, this.lot.typeId)) {
			this.dialog.show("Недостаточно ресурсов");
			return;
		}
		this.pendingBid = amount;
		final RequestBuilder request = new RequestBuilder("madb");
		request.setInt("id", this.lot.lotId);
		request.setInt("b", amount);
		this.server.send(request);
	}
}
