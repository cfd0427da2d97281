/*
 * Shows past auction deals one page at a time. Mode 1 sets up the page info and resets the offset.
 * Page changes request "guad". Mode -1 takes a lot id from args and sends "rad" with gt 2 for the
 * current page. Either reply replaces lots and the list, and choosing a row opens screen 75 with
 * that deal.
 */
package unnamed;

public final class BidHistoryPage extends PagedMenu {
	private StatusItem[] lots = new StatusItem[0];

	public BidHistoryPage(final GameContext2 ctx) {
		super(ctx);
	}

	public final void init(final short mode, final ObjectList args) {
		this.titleBar.setTitle("История сделок", false);
		if (mode == 1) {
			final ScaledOption pageInfo = new ScaledOption(this.settings.getContentArea());
			pageInfo.enabled = false;
			super.setPageInfo(pageInfo);
			super.resetOffset();
		} else if (mode == -1) {
			final int targetId = args.getInt(0);
			final RequestBuilder request = new RequestBuilder("rad");
			// Saving the current page in offset lets the reply restore the same page after the
			// request.
			this.offset = this.currentPage;
			request.setInt("id", targetId);
			request.setInt("gt", 2);
			request.setInt("pl", this.offset);
			request.setInt("c", this.pageSize);
			this.sender.send(request);
		}
	}

	public final void onResponse(final PacketReader data, final String action) {
		if (action == "guad" || action == "rad") {
			this.totalItems = data.readInt();
			// The lot count is a single byte after the int total.
			this.lots = new StatusItem[data.readByte()];
			for (int i = 0; i < this.lots.length; i++) {
				this.lots[i] = Color3.readStatus(data);
			}
			// currentPage takes the offset only once the reply has arrived.
			this.currentPage = this.offset;
			super.setItems(this.lots, true);
		}
	}

	protected final void onItemSelected(final int index, final String label) {
		final ObjectList dispatch = new ObjectList(1);
		dispatch.add(this.lots[index]);
		this.navigator.send((short) 75, (short) 1, dispatch, true);
	}

	protected final void onAction(final TextBlock block) {
		if (block == this.commands) {
			final ObjectList entries = new ObjectList();
			super.addCommands(entries);
			this.commands.setLines(entries);
		}
		this.menuFactory.show(block);
	}

	protected final void onPageChanged(final int from, final int by) {
		final RequestBuilder request = new RequestBuilder("guad");
		// The first index and the page size go out as pl and c.
		request.setInt("pl", from);
		request.setInt("c", by);
		this.sender.send(request);
	}
}
