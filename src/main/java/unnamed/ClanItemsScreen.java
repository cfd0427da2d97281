/*
 * Shows the clan's items as a paged list and lets the player hand a chosen item to another player.
 * sendPage posts a "gcit" request. The "gcit" reply and the "tcicu" reply are both parsed in
 * onText, which rebuilds the item list. Picking an item stores it in selectedItem and opens a
 * prompt on channel 38. The name entered there comes back to onData as request -1, which posts
 * "tcicu" for the stored item. pageOffset carries the current page across that round trip so the
 * list reopens where it was.
 */
package unnamed;

public final class ClanItemsScreen extends PagedScreen
{
	private IconRenderer[] items;
	private IconRenderer selectedItem;
	
	public ClanItemsScreen(final ContextBundle context) {
		super(context);
	}
	
	public final void onData(final short req, final ObjectList data) {
		if (req == 1) {
			this.session.setSoftKeys("Меню", "Назад", "");
			this.world.setTitle("Клановые вещи", false);
			super.setPageInfo(new ItemListScreen(this.timer.getWorld()));
			super.resetPage();
		}
		else if (req == -1) {
			final String name = (String)data.getAt(0);
			// Remembered here because onText copies pageOffset back into currentPage once the
			// refreshed list arrives.
			this.pageOffset = this.currentPage;
			final QueryBuilder qb = new QueryBuilder("tcicu");
			// selectedItem must already be set by onItemSelected, since the name only arrives
			// after an item was picked.
			qb.put("iid", this.selectedItem.id);
			qb.putEncoded("n", name);
			qb.put("pl", this.pageOffset);
			qb.put("c", this.totalPages);
			this.map.post(qb);
		}
	}
	
	public final void onText(final ByteReader data, final String id) {
		// Both replies share one layout: slot count, page count, a one-byte item count, then that
		// many unit records; a count of zero yields an empty list.
		if (id == "gcit" || id == "tcicu") {
			this.config.slotCount = data.readShort();
			this.pageCount = data.readShort();
			final int size = data.readByte();
			this.items = new IconRenderer[size];
			for (int i = 0; i < size; ++i) {
				this.items[i] = GameUtils.readUnitData(data);
			}
			// Items are highlighted when either flag 16 holds or bit 32 is set in the config
			// flags.
			final boolean highlight = this.config.hasFlag(16) || GameUtils.isFlagSet(this.config.flags, 32);
			super.setItems(this.items, highlight);
			super.currentPage = this.pageOffset;
		}
	}
	
	protected final void onItemSelected(final int idx, final String caption) {
		// Kept so the later request -1 can send this item's id along with the typed name.
		this.selectedItem = this.items[idx];
		final ObjectList params = new ObjectList(3);
		params.add((Object)new ShortPair((short)88, (short)(-1)));
		params.add((Object)("Передать " + this.selectedItem.playerName + " игроку"));
		params.addBoolean(true);
		this.channel.send((short)38, (short)1, params, true);
	}
	
	protected final void fillMenu(final ItemList menu) {
		if (menu == super.buttons) {
			ObjectList buttons = new ObjectList();
			super.addButtons(buttons);
			super.buttons.setItems(buttons);
		}
		MenuFactory.styleMenu(menu);
	}
	
	protected final void sendPage(final int page, final int max) {
		final QueryBuilder qb = new QueryBuilder("gcit");
		qb.put("pl", page);
		qb.put("c", max);
		this.map.post(qb);
	}
}
