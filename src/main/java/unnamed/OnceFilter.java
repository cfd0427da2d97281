/*
 * Shows each distinct message text through GameClient at most once per run, remembering shown
 * texts in a static table.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameState;

public final class OnceFilter
{
	private static Captions shownMessages = new Captions();

	public static boolean showOnce(String message)
	{
		if (shownMessages == null)
		{
			shownMessages = new Captions();
		}

		// While GameState.counter4 has bit 128 set, nothing is shown or recorded, so the message
		// can still appear later.
		if (!GameUtil.hasAllFlags(GameState.counter4, 128) && !shownMessages.contains(message))
		{
			shownMessages.put(message, BitFlag.of(1));
			GameClient.showMessage((Object) message);
			return true;
		}

		return false;
	}
}
