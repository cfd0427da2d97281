/*
 * Pages through the user's friend list and runs friend and deputy actions on the selected friend.
 * Each list reply ("gufl", "adtf", "rfr", "reff") has the same layout and replaces the current
 * page. Actions that change membership first set offset back to currentPage, so the reply lists
 * the page that was on screen. Replies to flag-changing actions patch selectedFriend.flags
 * locally. onAction builds the per-friend menu from these flags.
 */
package unnamed;

public final class FriendListScreen extends PagedMenu {
	private final MessageSender2 friendHandler;
	private final IpBanSender friendCallback;
	/**
	 * Level asked for in the last "mfvl" request; a negative value marks a deputy removal when the
	 * reply arrives.
	 */
	private int pendingLevel;
	private final TextBlock friendMenu;
	private Friend selectedFriend;
	private Friend[] friends;

	public FriendListScreen(GameContext2 context, MessageSender2 handler, IpBanSender callback) {
		super(context);
		this.friendHandler = handler;
		this.friendCallback = callback;
		friendMenu = menuFactory.create();
	}

	public void init(short commandId, ObjectList args) {

		if (commandId == 1) {
			titleBar.setTitle("Список друзей", false);
			ScaledOption pageInfo = new ScaledOption(settings.getContentArea());
			pageInfo.enabled = false;
			super.setPageInfo(pageInfo);
			super.resetOffset();
		}

		else if (commandId == -1) {
			// Command -1 carries a level in args[0] and sends it as an add for selectedFriend.
			sendLevelChange(true, args.getInt(0));
		}
	}

	public void onResponse(PacketReader reader, String tag) {

		if (tag == "gufl" || tag == "adtf" || tag == "rfr" || tag == "reff") {
			// Records which offset this page came from, so later requests can reload the same
			// page.
			currentPage = super.offset;
			totalItems = reader.readShort();
			friends = new Friend[reader.readByte()];
			for (int i = 0; i < friends.length; i++) {
				Friend f = new Friend();
				f.online = reader.readBoolean();
				f.flags = reader.readByte();
				f.name = reader.readString();
				short roleId = reader.readShort();
				String colorStr = reader.readString();
				// A blank color string falls back to the role's table color.
				f.color = (colorStr.equals("") ? RoleTables.getColor(roleId) : GameUtils.parseColor(colorStr));
				f.lastSeen = GameUtils.formatDuration(reader.readInt32(), true, true);

				// the level is only sent for friends with flag 8
				if (GameUtils.hasAllFlags(f.flags, 8)) f.level = reader.readShort();
				friends[i] = f;
			}

			super.setItems(friends, true);
		}

		else if (tag == "acfr") {
			// Moves a pending request into the friend state, e.g. flags 1 becomes 4.
			selectedFriend.flags -= 1;
			selectedFriend.flags += 4;
		}

		else if (tag == "mfvl") {
			// Removal reply, e.g. flags 12 becomes 4 with level 0; an add reply sets bit 8 and
			// stores the requested level.
			if (pendingLevel < 0) {
				selectedFriend.flags -= 8;
				selectedFriend.flags |= 4;
				selectedFriend.level = 0;
			} else {
				selectedFriend.flags |= 8;
				selectedFriend.level = pendingLevel;
			}

			dialogs.showMessage("Успешно сделано");
		}

		else if (tag == "ipl") {
			dialogs.showMessage("Успешно сделано");
		}

		else if (tag == "rfv") {
			// Leaving another account's deputy role, e.g. flags 16 becomes 4.
			selectedFriend.flags -= 16;
			selectedFriend.flags |= 4;
		}

		else if (tag == "lav") {
			// Map units, cell objects and players are cleared before the nickname is set and the map screen
			// opens at the point from the reply.
			player.inventory.reset();
			player.bank.clear();
			player.army.clear();
			player.nickname = selectedFriend.name;
			Point pt = pointReader.load(reader);
			player.loggedIn = true;
			ObjectList args = new ObjectList(1);
			args.add(pt);
			navigator.send((short) 100, (short) 11, args, false);
		}

		else if (tag == "sme") {
			dialogs.showMessage("Успешно сделано");
		}
	}

	public void onNumberEntered(TextInputForm form) {

		if (formFactory.matches(form, (short) 1)) {
			String friendName = form.getText(0);
			// Resets offset to the shown page so the "adtf" reply lists that page again.
			offset = currentPage;
			RequestBuilder requestBuilder = new RequestBuilder("adtf");
			requestBuilder.setEncoded("n", friendName);
			addPlayerParam(requestBuilder);
			sender.send(requestBuilder);
		}

		else if (formFactory.matches(form, (short) 3)) {
			// The message form goes to the handler given to the constructor.
			friendHandler.handleIncomingMessage(form);
		}

		else if (formFactory.matches(form, (short) 5)) {
			super.onNumberEntered(form);
		}
	}

	/**
	 * Action ids match the confirm ids used in onCommand: 1 accept, 2 remove, 3 remove deputy,
	 * 4 reject, 5 ignore, 6 refuse, 7 enter account.
	 */
	public void onConfirm(short actionId) {

		if (actionId == 1) {
			offset = currentPage;
			RequestBuilder request = new RequestBuilder("acfr");
			request.setEncoded("n", selectedFriend.name);
			sender.send(request);
		}

		else if (actionId == 2) {
			offset = currentPage;
			RequestBuilder request = new RequestBuilder("reff");
			request.setEncoded("n", selectedFriend.name);
			addPlayerParam(request);
			sender.send(request);
		}

		else if (actionId == 4) {
			offset = currentPage;
			RequestBuilder request = new RequestBuilder("rfr");
			request.setEncoded("n", selectedFriend.name);
			addPlayerParam(request);
			sender.send(request);
		}

		else if (actionId == 5) {
			// Ignoring goes through the callback given to the constructor rather than a request
			// built here.
			friendCallback.sendIpBan(selectedFriend.name);
		}

		else if (actionId == 3) {
			// -1 makes pendingLevel negative, so the "mfvl" reply takes the removal branch.
			sendLevelChange(false, -1);
		}

		else if (actionId == 6) {
			RequestBuilder request = new RequestBuilder("rfv");
			request.setEncoded("n", selectedFriend.name);
			sender.send(request);
		}

		else if (actionId == 7) {
			RequestBuilder request = new RequestBuilder("lav");
			request.setEncoded("n", selectedFriend.name);
			sender.send(request);
		}
	}

	public void onCommand(TextBlock menu, String command) {

		if (menu == commands) {
			if (command.equals("Добавить друга")) {
				screen.showOverlay(formFactory.create((short) 1));
			}

			else if (command.equals("Перейти к...")) {
				onAction(presetMenus.get((short) 1));
			}

			else {
				super.onCommand(menu, command);
			}
		}

		else if (menu == friendMenu) {
			if (command.equals("Написать")) {
				TextInputForm messageForm = formFactory.create((short) 3);
				messageForm.setText(0, selectedFriend.name);
				messageForm.setText(1, "");
				screen.showOverlay(messageForm);
			}

			else if (command.equals("Профиль игрока")) {
				ObjectList args = new ObjectList(1);
				args.add(selectedFriend.name);
				navigator.send((short) 24, (short) 1, args, true);
			}

			else if ((!command.equals("Ограничения заместителя"))
					&& (!command.equals("Сделать заместителем"))) {

				if (command.equals("Удалить из друзей")) {
					dialogs.show(command, (short) 2);
				}

				else if (command.equals("Добавить в друзья")) {
					dialogs.show(command, (short) 1);
				}

				else if (command.equals("Отклонить заявку")) {
					dialogs.show(command, (short) 4);
				}

				else if (command.equals("Добавить в игнор")) {
					dialogs.show(command, (short) 5);
				}

				else if (command.equals("Снять с заместителя")) {
					dialogs.show(command, (short) 3);
				}

				else if (command.equals("Отказаться от зам-ва")) {
					String prompt = "Отказаться от заместительства на аккаунте";
					dialogs.show(prompt, (short) 6);
				}

				else if (command.equals("Зайти на аккаунт")) {
					String prompt = "Зайти на аккаунт в качестве заместителя";
					dialogs.show(prompt, (short) 7);
				}
			} else {
				ObjectList args = new ObjectList(3);
				args.addInt(selectedFriend.level);
				args.addInt(31);
				args.addInt(-1);
				navigator.send((short) 54, (short) 1, args, true);
			}
		}
	}

	protected void onItemSelected(int index, String text) {
		// friends holds only the current page, so the index is relative to that page.
		selectedFriend = friends[index];
		onAction(friendMenu);
	}

	protected void onAction(TextBlock menu) {

		if (menu == commands) {
			ObjectList newCommands = new ObjectList();
			super.addCommands(newCommands);
			newCommands.add("Добавить друга");
			newCommands.add("Перейти к...");
			commands.setLines(newCommands);
		}

		else if (menu == friendMenu) {
			ObjectList friendCommands = new ObjectList();
			friendCommands.add("Написать");

			// 8: already a deputy, 4: can be made a deputy
			if (GameUtils.hasAllFlags(selectedFriend.flags, 8)) {
				friendCommands.add("Ограничения заместителя");
				friendCommands.add("Снять с заместителя");
			}

			else if (GameUtils.hasAllFlags(selectedFriend.flags, 4)) {
				friendCommands.add("Сделать заместителем");
			}

			if (GameUtils.hasAllFlags(selectedFriend.flags, 16)) {
				friendCommands.add("Отказаться от зам-ва");
				friendCommands.add("Зайти на аккаунт");
			}

			// 1: pending friend request
			if (GameUtils.hasAllFlags(selectedFriend.flags, 1)) {
				friendCommands.add("Добавить в друзья");
				friendCommands.add("Отклонить заявку");
				friendCommands.add("Добавить в игнор");
			}

			else {
				friendCommands.add("Удалить из друзей");
			}

			friendCommands.add("Профиль игрока");
			friendMenu.setLines(friendCommands);
		}

		menuFactory.show(menu);
	}

	protected void onPageChanged(int newOffset, int newSize) {
		// The request takes its position from the offset and pageSize fields through
		// addPlayerParam.
		RequestBuilder receiver = new RequestBuilder("gufl");
		addPlayerParam(receiver);
		sender.send(receiver);
	}

	/**
	 * Sends the offset field as the list start and pageSize as the count, so callers set offset
	 * first.
	 */
	private void addPlayerParam(RequestBuilder builder) {
		builder.setInt("pl", offset);
		builder.setInt("c", pageSize);
	}

	private void sendLevelChange(boolean increase, int amount) {
		pendingLevel = amount;
		RequestBuilder request = new RequestBuilder("mfvl");
		request.setEncoded("n", selectedFriend.name);
		request.setBool("add", increase);
		// A removal sends level 0 and keeps the negative amount only locally in pendingLevel.
		request.setInt("l", increase ? pendingLevel : 0);
		sender.send(request);
	}
}
