/*
 * Lets the user pick a set of bonuses held as a bit mask, then set two minimums before sending.
 * onData with key 1 must come first, because it stores the values sent back and the
 * ProtectionStats whose absorbValue mask drives the toggles. Each pick flips both a row and the
 * mask. Next checks the mask and prefills the form, and onSignal writes the form back and sends.
 */
package unnamed;

// Выбор бонусов свитка
public final class BonusScreen extends ListScreen {
	
	private ToggleElement[] bonusItems;
	
	private ProtectionStats bonusState;
	
	private final TextField settingsForm;
	
	private short firstValue, secondValue;
	
	private ObjectList bonusInfo;

    public BonusScreen( ContextBundle rc ) {
        super(rc);
		int[] flagIds = BonusFlags.getFlags();
		bonusItems = new ToggleElement[flagIds.length];
		for (int i = 0; i < bonusItems.length; ++i)
			bonusItems[i] = new ToggleElement(
					GameUtils.confirmIcon,
					new BonusItem(this, flagIds[i]) );
		settingsForm = new TextField( new int[] { 3, 3 },
				new String[] { "Мин. сила свитка",
				"Мин. время свитка (в часах)" });
	}

    public final void onData( short key, ObjectList vec ) {
		if (key == 1) {			
			firstValue = vec.getShortAt(0);
			secondValue = vec.getShortAt(1);
			bonusInfo = (ObjectList) vec.getAt(2);
			bonusState = (ProtectionStats) vec.getAt(3);

			BonusItem item;
			for (int i = 0; i < bonusItems.length; ++i) {
				item = (BonusItem) bonusItems[i].inner;
				// A row starts toggled only when every bit of its bonusId is already set in the
				// mask.
				bonusItems[i].toggled = GameUtils.hasAllFlags(
						bonusState.absorbValue, item.bonusId);
			}

			session.setNavigation( "Далее", "Назад", "" );

			world.setHeader( "Выберите бонусы свитка", false );
			super.setListInfo( new ListHeader() );
			super.setItems( bonusItems, true );
		}
	}

    public final void onCode( short act ) {
		if (act == 1) {			
			if (bonusState.absorbValue == 0) {
				players.alert("Не заданы бонус(ы) свитка" );
				return;
			}
			settingsForm.setValue( 0, bonusState.mipValue );
			// midValue is kept in seconds but edited in hours, and integer division drops the
			// rest, so 5400 shows as 1.
			settingsForm.setValue( 1, bonusState.midValue / 3600 );
			combat.show( settingsForm );
		} else if (act == 2)
			channel.back();
	}

	public final void onSignal( TextField sign ) {
		if (sign == settingsForm) {
			bonusState.mipValue = settingsForm.getValue( 0 );
			if (bonusState.mipValue < 0)
				bonusState.mipValue = 0;
			bonusState.midValue = settingsForm.getValue( 1 );
			if (bonusState.midValue < 0)
				bonusState.midValue = 0;
			// After negatives are clamped to zero, hours go back to seconds, so 3 becomes 10800.
			bonusState.midValue *= 3600;

			channel.send(firstValue, secondValue,
					bonusInfo, false);
		}
	}

    protected final void onItemSelected( int num, String sign ) {
		final ToggleElement elem = bonusItems[num];
		elem.toggle();
		// XOR keeps the mask in step with the toggle, so picking a row twice restores the mask.
		bonusState.absorbValue ^= ((BonusItem) elem.inner).bonusId; 
	}

}
