/*
 * Shows a paged list of one player's achievements, whose name arrives through init with id 1 and
 * becomes the window title. Each page change sends a "gur" request, and the "Обновить все
 * достижения" command sends "uur" for the current page. Both replies go through onResponse, which
 * rebuilds the item array. Selecting an item opens screen 71 with that achievement and the owner's
 * name.
 */
package unnamed;

public final class AchievementsMenu extends PagedMenu {
	private SelectableItem achievements[];
	private String achievementName;
	private final MessageSender notifier;

	public AchievementsMenu(GameContext2 context, MessageSender notifier) {
		super(context);

		this.notifier = notifier;
	}

	public final void init(short id, ObjectList args) {
		if (id == 1) {
			achievementName = (String) args.get(0);
			titleBar.setTitle(new StringBuffer("Достижения ").append(achievementName).toString(), false);
			// The coins-and-manual-refresh notice appears only when viewing one's own
			// achievements.
			if (achievementName.equals(player.nickname))
				notifier
					.send("За достижения вы получаете монеты Востока :восток . Статус достижений обновляется только вручную: при переходе к подробной информации о достижении и при нажатии \"Обновить все достижения\" в Меню");

			super.setPageInfo(new ScaledOption(settings.getContentArea()));
			super.resetOffset();
		}
	}

	public final void onResponse(PacketReader reader, String request) {
		if (request == "gur" || request == "uur") {
			// Marks the page whose data just arrived as current, so a later refresh asks for the
			// same page.
			currentPage = offset;

			player.score = reader.readShort();
			totalItems = reader.readByte();
			// The reply carries a byte count, then a byte, a byte and a string for each item.
			achievements = new SelectableItem[reader.readByte()];
			for (int i = 0; i < achievements.length; ++i) {
				achievements[i] = new SelectableItem(reader.readByte(), reader.readByte(), reader.readString());
			}

			super.setItems(achievements, true);
		}
	}

	public final void onCommand(TextBlock action, String command) {
		if (action == commands) {
			if (command.equals("Обновить все достижения")) {
				// Restores offset so the "uur" reply sets currentPage back to the page being
				// refreshed.
				offset = currentPage;
				RequestBuilder request;
				(request = new RequestBuilder("uur")).setEncoded("n", achievementName);
				request.setInt("pl", currentPage);
				request.setInt("c", pageSize);

				sender.send(request);
				return;
			}
			super.onCommand(action, command);
		}
	}

	protected final void onItemSelected(int id, String text) {
		ObjectList p;
		(p = new ObjectList(2)).add(achievements[id]);
		p.add(achievementName);
		navigator.send((short) 71, (short) 1, p, true);
	}

	protected final void onAction(TextBlock action) {
		if (action == commands) {
			ObjectList temp = new ObjectList();

			super.addCommands(temp);
			temp.add("Обновить все достижения");

			commands.setLines(temp);
		}

		menuFactory.show(action);
	}

	protected final void onPageChanged(int offset, int count) {
		RequestBuilder request;
		(request = new RequestBuilder("gur")).setEncoded("n", achievementName);
		request.setInt("pl", offset);
		request.setInt("c", count);

		sender.send(request);
	}

}
