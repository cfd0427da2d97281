/*
 * A list row for one TimedBonus lot; in selectMode it puts the confirm icon first, passing
 * selected to appendKeyOrSpace, then a fixed space, then the lot.
 */
package unnamed;

final class AuctionItem extends LayoutElement {
	
	public final TimedBonus lot;
	
	public boolean selectMode, selected;
	
	public AuctionItem( AuctionScreen screen, TimedBonus data ) {
		lot = data;
		selected = false;
	}

    public final void render( DocumentBuilder r, TextRenderer unused, Layout layout ) {
		if (selectMode) {
			r.appendKeyOrSpace( GameUtils.confirmIcon, selected );
			r.appendFixedSpace();
		}
		lot.render( r, unused, layout );
	}
	
}
