/*
 * A list row for one bonus flag id; its icon and name are looked up once in the constructor and
 * drawn as icon, gap, name.
 */
package unnamed;

final class BonusItem extends LayoutElement {
	
	private final LazyImage icon;
	
	private final String label;
	
	public final int bonusId;

	public BonusItem( BonusScreen screen, int value ) {
		bonusId = value;
		icon = BonusFlags.getFlagSkill( value );
		label = BonusFlags.getFlagName( value );
	}

    public final void render( DocumentBuilder r, TextRenderer unused, Layout layout ) {
		r.appendKey( icon );
		r.appendGap();
		r.appendWords( label );
	}

}
