/*
 * Loads a list one page at a time. setPageInfo fixes perPage and must be called before any paging.
 * Every page change ends in setOffset, which stores pageOffset and asks the subclass through
 * sendPage for perPage rows from that offset. Page numbers come from currentPage and pageCount,
 * which this class only reads, through ratioPlusOne and ceilDivide. Step keys and drags first try
 * to move inside the loaded rows and only then switch pages.
 */
package unnamed;

// Список, загружаемый постранично
public abstract class PagedScreen extends ListScreen {
	
	private int pageSize;

	private ItemListScreen pageInfo;

    protected int currentPage, totalPages, pageOffset, pageCount;
	
	protected final ItemList buttons = units.createButtons();

	protected PagedScreen( ContextBundle rc ) {
		super(rc);
	}
	
	public final void onEvent( IntBox box ) {
		switch (box.value) {
			case 1:
				boolean moved;
				// Keys 1 and 3 move within the loaded rows first, and the page changes only when
				// the list can't move.
				if (!(moved = list.pageUp()))
					goToPage(-1);
				break;
			case 3:
				if (!(moved = list.pageDown()))
					goToPage(1);
				break;
			default:
				super.onEvent(box);
				break;
		}
	}

    public void onCode( short act ) {
		if (act == 1)
			fillMenu(buttons);
		else
			super.onCode(act);
	}
	
	public void onSignal( TextField sign ) {
		if (resources.matches(sign, (short) 5)) {
			int num = sign.getValue(0), max = GameUtils.ceilDivide(
					pageCount, pageInfo.perPage );
			// The jump form's entry is accepted only from 1 up to the page count; anything else
			// just raises an alert.
			if ((num <= 0) || (num > max))
				players.alert( "Недопустимое значение" );
			else
				showPage(num);
		}
	}
	
	public final void onResult( GameUtils str ) {
		boolean moved;
		int delta;
		if (!(moved = list.handleDrag(str)) &&
		(delta = movement.getPageDelta(str)) != 0)
			goToPage(delta);
	}

	public void onChat( ItemList menu, String path ) {
		if (menu == buttons) {
			if (path.equals("Обновить"))
				showPage(1);
			else if (path.equals("След. стр."))
				goToPage(1);
			else if (path.equals("Пред. стр."))
				goToPage(-1);
			else if (path.equals("К странице"))
				combat.show( resources.getScreen((short) 5) );
		}
	}
	
    protected final void drawList( TextRenderer r, Layout layout, int y, int height ) {
		final int x = layout.x;
		r.measureNumber(Palette.lightGray);
		if (pageInfo.showRange) {
			// The range line for currentPage 40, pageSize 20 and pageCount 95 reads "41 - 60 из
			// 95"; each line drawn takes footerHeight from the list's height.
			final int pages = currentPage, sheet = pageSize, total = pageCount;
			r.drawTextCentered(
					new StringBuffer().append(pages + 1).append(" - ")
					.append(pages + sheet).append(" из").append(' ').
					append(total).toString(),
					x, y);
			y += layout.footerHeight;
			height -= layout.footerHeight;
		}
		if (pageInfo.showPageNumber) {
			final int actualY = y + height - layout.footerHeight;
			final int current = currentPage, perPage = pageInfo.perPage,
					pages = pageCount;
			r.drawTextCentered(
					new StringBuffer().append("Страница ").
					append(GameUtils.ratioPlusOne( current, perPage )).
					append(" из").append(' ').
					append(GameUtils.ceilDivide( pages, perPage )).toString(),
					x, actualY);
			height -= layout.footerHeight;
		}
		super.drawList( r, layout, y, height );
	}

    protected final void setPageInfo( ItemListScreen info ) {
		pageInfo = info;
		totalPages = info.perPage;
		super.setListInfo( info );
	}
	
	protected final void setItems( LayoutElement[] data, boolean loaded ) {
		// pageSize comes from the rows actually delivered, so a short last page shows its true
		// range end.
		pageSize = data.length;
		super.setItems( data, loaded );
    }

    protected final void resetPage() {
		setOffset( 0 );
	}

    protected abstract void fillMenu( ItemList menu );

    protected abstract void sendPage( int offset, int limit );

	protected final void addButtons( ObjectList list ) {
		list.add("Обновить");
		final int num = GameUtils.ratioPlusOne(currentPage, pageInfo.perPage),
			max = GameUtils.ceilDivide(
			pageCount, pageInfo.perPage );
		// Refresh always appears; next appears only before the last page, previous only after the
		// first, and the jump entry only when there are more than two pages.
		if (num < max)
			list.add("След. стр.");
		if (num > 1)
			list.add("Пред. стр.");
		if (max > 2)
			list.add("К странице");
	}

	private void goToPage( int delta ) {
		final int page = GameUtils.ratioPlusOne(currentPage, pageInfo.perPage),
				limit = GameUtils.ceilDivide( pageCount, pageInfo.perPage );
		final int next;
		// A move that would leave the range 1 to limit is dropped, so paging past either end does
		// nothing.
		if (((next = page + delta) > 0) && (next <= limit))
			showPage(next);
	}

	private void showPage( int page ) {
		final int limit = pageInfo.perPage;
		// Page numbers start at 1, so page 3 with perPage 20 gives offset 40.
		setOffset( (page - 1) * limit );
	}

	private void setOffset( int offset ) {
		pageOffset = offset;
		sendPage( offset, pageInfo.perPage );
	}

}
