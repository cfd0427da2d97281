/*
 * Browses auction lots with paging and a filter. filterType 3 means all lots. Types 1 and 2 are
 * set when filter screens 29 and 37 return here in mode -2 or -3. The matching listener, lotSource
 * or itemSource, then adds its criteria to each "gad" or "rad" request through addFilter. The
 * commands menu gains entries that lead to other screens, and filterMenu is a second menu shown
 * through onAction.
 */
package unnamed;

public final class LotListPage extends PagedMenu {
	private short filterType;
	private ResponseListener filterCallback;
	private final MaskPair lotSource;
	private final MaskStats itemSource;
	private final TextBlock filterMenu;
	private ReplyItem[] lots = new ReplyItem[0];
	
	public LotListPage(final GameContext2 ctx) {
		super(ctx);
		this.lotSource = MaskPair.create();
		this.itemSource = MaskStats.createAll();
		this.filterMenu = this.menuFactory.create(new String[]{
			"Все лоты", "Только вещи", "Только свитки", "Назад"
		});
	}
	
	public final void init(final short mode, final ObjectList args) {
		this.titleBar.setTitle("Аукцион", true);
		if (mode == 1) {
			final ScaledOption pageInfo = new ScaledOption(this.settings.getContentArea());
			pageInfo.enabled = false;
			super.setPageInfo(pageInfo);
			// setMode also resets the paging offset, so a new filter starts from the first page.
			this.setMode((short) 3, null);
		} else if (mode == -1) {
			final int targetId = args.getInt(0);
			final RequestBuilder request = new RequestBuilder("rad");
			// The offset is saved so the "rad" reply restores the current page; the filter is
			// added before the id and paging fields.
			this.offset = this.currentPage;
			this.addFilter(request);
			request.setInt("id", targetId);
			request.setInt("gt", 1);
			request.setInt("pl", this.offset);
			request.setInt("c", this.pageSize);
			this.sender.send(request);
		} else if (mode == -2) {
			this.setMode((short) 1, this.lotSource);
		} else if (mode == -3) {
			this.setMode((short) 2, this.itemSource);
		}
	}
	
	public final void onResponse(final PacketReader data, final String action) {
		if (action == "gad" || action == "rad") {
			// The total arrives as a short here, followed by a byte with the lot count.
			this.totalItems = data.readShort();
			this.lots = new ReplyItem[data.readByte()];
			for (int i = 0; i < this.lots.length; i++) {
				this.lots[i] = Color3.readReply(data);
			}
			this.currentPage = this.offset;
			super.setItems(this.lots, true);
		}
	}
	
	public final void onCommand(final TextBlock block, final String action) {
		if (block == this.commands) {
			if (action.equals("Фильтр")) {
				this.onAction(this.filterMenu);
			} else if (action.equals("История сделок")) {
				this.navigator.push((short) 74);
			} else if (action.equals("Ваши вещи")) {
				this.navigator.push((short) 14);
			} else if (action.equals("Ваши свитки")) {
				this.navigator.push((short) 22);
			} else {
				super.onCommand(block, action);
			}
		} else if (block == this.filterMenu) {
			if (action.equals("Все лоты")) {
				this.setMode((short) 3, null);
			} else if (action.equals("Только вещи")) {
				final ObjectList prefill = new ObjectList(2);
				// The -2 passed along matches the init mode that switches to lotSource when the
				// filter screen returns.
				prefill.add(new ArmyScenario((short) 19, (short) -2));
				prefill.add(this.lotSource);
				this.navigator.send((short) 29, (short) -1, prefill, true);
			} else if (action.equals("Только свитки")) {
				// Screen 37 receives 19, -3, null and itemSource; -3 matches the init mode that
				// switches to itemSource.
				final ObjectList prefill = new ObjectList(4);
				prefill.addInt(19);
				prefill.addInt(-3);
				prefill.add(null);
				prefill.add(this.itemSource);
				this.navigator.send((short) 37, (short) 1, prefill, true);
			} else if (action.equals("Назад")) {
				// Returns from the filter menu to the commands menu.
				this.onAction(this.commands);
			}
		}
	}
	
	protected final void onItemSelected(final int index, final String label) {
		final ObjectList dispatch = new ObjectList(1);
		dispatch.add(this.lots[index]);
		this.navigator.send((short) 73, (short) 1, dispatch, true);
	}
	
	protected final void onAction(final TextBlock block) {
		if (block == this.commands) {
			final ObjectList entries = new ObjectList();
			super.addCommands(entries);
			entries.add("Фильтр");
			entries.add("История сделок");
			entries.add("Ваши вещи");
			entries.add("Ваши свитки");
			this.commands.setLines(entries);
		}
		this.menuFactory.show(block);
	}
	
	protected final void onPageChanged(final int from, final int by) {
		// Recording the requested start lets the reply set currentPage to it.
		this.offset = from;
		final RequestBuilder request = new RequestBuilder("gad");
		this.addFilter(request);
		request.setInt("pl", from);
		request.setInt("c", by);
		this.sender.send(request);
	}
	
	private void setMode(final short mode, final ResponseListener listener) {
		this.filterType = mode;
		this.filterCallback = listener;
		super.resetOffset();
	}
	
	private void addFilter(final RequestBuilder request) {
		// filter types 1 and 2 add their own criteria to the request
		if (this.filterType == 1 || this.filterType == 2) {
			this.filterCallback.onResponse(request);
		}
		// ft is always sent after any criteria; with filterType 3, only ft=3 is added.
		request.setInt("ft", this.filterType);
	}
}
