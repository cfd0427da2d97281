/*
 * Base for screens that show one ScrollList of rows. Subclasses call setListInfo and setItems,
 * input events scroll the list or confirm a pick, and a pick goes to onItemSelected with the row's
 * index and label.
 */
package unnamed;

// Содержит список однородных элементов
public abstract class ListScreen extends ContextualHandler {
	
	protected final ScrollList list;
	
	private ListHeader listInfo;
	
	private LayoutElement[] items;
	
	private boolean hasItems = false;
	
	public ListScreen( ContextBundle rc ) {
        super(rc);
		list = new ScrollList( rc.ticker, GameUtils.listCursor, 10.0 );
	}
	
    public void onUpdate( TextRenderer r, Layout layout, int y ) {
		drawList( r, layout, y, layout.height );
	}
	
	public void onEvent( IntBox box ) {
		// Codes 2/4 scroll by listInfo.step and 5/8 by pageStep, so setListInfo must come before
		// these events; 0 confirms and 6/7 switch the list on or off.
		switch (box.value) {
			case 0:
				updateSelection();
				break;
			case 2:
				list.scroll(-listInfo.step);
				break;
			case 4:
				list.scroll(listInfo.step);
				break;
			case 5:
				list.scroll(-listInfo.pageStep);
				break;
			case 8:
				list.scroll(listInfo.pageStep);
				break;
			case 6:
				setListEnabled(true);
				break;
			case 7:
				setListEnabled(false);
				break;
		}
	}

    public void onCode( short act ) {
		if (act == 1)
			updateSelection();
		else if (act == 2)
			channel.back();
	}

	public final void onMessage( PointerEvent evt ) {
		boolean selected;
		if (selected = list.selectAt( evt ))
			updateSelection();
	}
	
    public void onResult( GameUtils str ) {
		list.handleDrag( str );
	}

    protected void drawList( TextRenderer r, Layout layout, int y, int height ) {
		r.measureNumber(Palette.lightGray);
		final int x = layout.left;
		list.paint( r, layout, new Rect( x, y, layout.x - x, height ),
			true, config.isFlagSet( 8192 ) );
	}
	
	protected final void setListInfo( ListHeader info ) {
		listInfo = info;
	}
	
	protected final void setItemsFrom( ObjectList vec, boolean loaded ) {
		setItems( GameUtils.listToArray( vec ), loaded );
	}
	
    protected void setItems( LayoutElement[] data, boolean loaded ) {
		items = data;
		// hasItems records the loaded flag, so rows that are not yet loaded can't be picked.
		hasItems = loaded;
		list.setItems( data, loaded, true );
	}

	protected final void setListEnabled( boolean value ) {
		list.resetScroll( value );
	}

    protected abstract void onItemSelected( int num, String sign );

	protected final void updateSelection() {
		// Unloaded or empty lists are skipped; otherwise the list's selectedIndex is used directly
		// as the index into items.
		if (hasItems && items.length > 0) {
			final int num = list.selectedIndex();
			onItemSelected( num, items[num].getLabel() );
		}
	}

}
