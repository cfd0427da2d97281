/*
 * Wraps one scroll for the auction list; in select mode it draws a check mark, or a gap when the
 * entry is unmarked, before the scroll draws itself.
 */
package unnamed;

final class LotEntry extends Fragment {
    public final StatBonus lot;
    public boolean selected;
    public boolean selectMode;
    
    public LotEntry(AuctionScreen screen, StatBonus lot) {
        this.lot = lot;
        selected = false;
    }

    public final void write(StepBuilder form, GraphicsContext g, Bounds bound) {
        if (selectMode) {
            form.addImageOrGap(GameUtils.confirm, selected);
            form.addPadding();
        }
        lot.write(form, g, bound);
    }
}
