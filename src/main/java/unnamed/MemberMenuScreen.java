/*
 * Runs a member-list screen whose behaviour is set by the action type passed to init. The
 * ActionItem looked up for that type picks the list request in onPageChanged, the labels in both
 * menus and what onConfirm sends. Replies to list and mutation commands are all decoded into the
 * same TimeLeftRow rows, while the greeting commands handle their own replies. Confirmations use
 * code 1 for actions on a typed name and code 2 for actions on a tapped member. Other codes,
 * unmatched forms and foreign menus go to the PlayerPunisher.
 */
package unnamed;

/**
 * Member list whose contents and menus depend on the action type chosen in init. The type
 * selects an ActionItem from actionTable, and that item decides which list is requested and which
 * commands appear.
 */
public final class MemberMenuScreen extends PagedMenu {
	/**
	 * Static, so every instance shares it. Each constructor puts the same nine entries under keys
	 * 1 to 9.
	 */
	private static final ObjectMap actionTable = new ObjectMap();
	
	/**
	 * This field shadows the inherited sender. Unqualified sender means the PlayerPunisher, and
	 * super.sender is the request channel.
	 */
	private final PlayerPunisher sender;
	private final MessageSender2 session;
	private short actionType;
	/**
	 * targetName is the name typed for decision 1, and selectedLabel is the profile-menu label for
	 * decision 2. greetingText is the greeting last sent, and pendingGreeting is the cached
	 * greeting, which stays null until first fetched.
	 */
	private String targetName, selectedLabel, greetingText, pendingGreeting;
	private TimeLeftRow[] members;
	private TimeLeftRow selectedMember;
	private ActionItem currentAction;
	private final TextInputForm greetingMessage;
	private final TextBlock profileMenu;
	
	public MemberMenuScreen(GameContext2 context, PlayerPunisher sender, MessageSender2 session) {
		super(context);
		this.sender = sender;
		this.session = session;
		this.greetingMessage = new TextInputForm(400, "Приветствие для новичка");
		this.profileMenu = menuFactory.create();
		ActionItem actionItem;
		actionItem = new ActionItem(0, false, "Добавить в игнор", "Убрать из игнора");
		actionTable.put(1, actionItem);
		// With a null primary label, type 2 offers no add command in the commands menu.
		actionItem = new ActionItem(0, false, null, "Отказаться от реферала");
		actionTable.put(2, actionItem);
		// Types 3, 5, 7, 8 and 9 change roles. Their flags 4, 64, 32, 128 and 512 are sent as "ut"
		// both when listing and when changing a role.
		actionItem = new ActionItem(4, true, "Назначить на должность", "Снять с должности");
		actionTable.put(3, actionItem);
		actionItem = new ActionItem(0, false, "Забанить игрока", "Разбанить");
		actionTable.put(4, actionItem);
		actionItem = new ActionItem(64, true, "Назначить на должность", "Снять с должности");
		actionTable.put(5, actionItem);
		// With a null secondary label, type 6 adds nothing beyond the two fixed profile-menu
		// entries.
		actionItem = new ActionItem(0, false, "Сменить приветствие", null);
		actionTable.put(6, actionItem);
		actionItem = new ActionItem(32, true, "Назначить на должность", "Снять с должности");
		actionTable.put(7, actionItem);
		actionItem = new ActionItem(128, true, "Назначить на должность", "Снять с должности");
		actionTable.put(8, actionItem);
		actionItem = new ActionItem(512, true, "Назначить на должность", "Снять с должности");
		actionTable.put(9, actionItem);
	}
	
	public final void init(short formId, ObjectList args) {
		if (formId == 1) {
			actionType = args.getShort(0);
			currentAction = (ActionItem) actionTable.get(actionType);
			String title = ChatListNames.findListName(actionType);
			titleBar.setTitle(title, false);
			members = new TimeLeftRow[0];
			ScaledOption pageInfo;
			(pageInfo = new ScaledOption(settings.getContentArea())).enabled = false;
			super.setPageInfo(pageInfo);
			super.resetOffset();
		}
	}
	
	public final void onResponse(PacketReader reader, String command) {
		// All the listed commands answer with a member page: a short total, then the rows that
		// readRegions decodes.
		if (command != "ban" && command != "chut" && command != "gal" && command != "gbl" && command != "gil" && command != "grl" && command != "gutl" && command != "ipl" && command != "rfil" && command != "rere" && command != "unb") {
			if (command == "gemgr") {
				pendingGreeting = reader.readString();
				greetingMessage.setText(0, pendingGreeting);
				screen.showOverlay(greetingMessage);
			} else if (command == "chmgr") {
				// The sent greeting is cached, so the next Сменить приветствие shows it without
				// another "gemgr" fetch.
				pendingGreeting = greetingText;
				dialogs.showMessage("Успешно сделано");
			} else if (command == "sme") {
				dialogs.showMessage("Успешно сделано");
			}
		} else {
			super.totalItems = reader.readShort();
			members = GameUtils.readRegions(reader);
			currentPage = super.offset;
			applyItems(members, true);
		}
	}
	
	public final void paint(GraphicsContext g, Bounds area, int cornerRadius) {
		if (members.length > 0) {
			// One width computed over all rows lines the rows up. An empty list skips this step.
			int width = GameUtils.computeMaxId(members, g);
			
			for (int i = 0; i < members.length; i++) {
				members[i].setWidth(width);
			}
		}

		super.paint(g, area, cornerRadius);
	}
	
	public final void onNumberEntered(TextInputForm form) {
		if (formFactory.matches(form, (short) 1)) {
			targetName = form.getText(0);
			// Type 4 (ban) uses the punish dialog. The other types ask for confirmation, which
			// returns to onConfirm as decision 1.
			if (actionType == 4) {
				sender.openPunishDialog(targetName, currentPage, pageSize);
			} else {
				// A null primary label falls back to "Выполнить".
				String label = (currentAction.primaryLabel != null) ? currentAction.primaryLabel : "Выполнить";
				dialogs.show(label, (short) 1);
			}
		} else if (formFactory.matches(form, (short) 3)) {
			session.handleIncomingMessage(form);
		} else if (form == greetingMessage) {
			greetingText = greetingMessage.getText(0);
			RequestBuilder request;
			(request = new RequestBuilder("chmgr")).setEncoded("t", greetingText);
			super.sender.send(request);
		} else if (formFactory.matches(form, (short) 5)) {
			super.onNumberEntered(form);
		} else {
			// Any form not matched above goes to the PlayerPunisher.
			sender.handlePunishResponse(form);
		}
	}
	
	public final void onConfirm(short decision) {
		String target;
		if (decision == 1) {
			target = targetName;
			// Role types grant the role. Of the other types, only type 1 sends a request ("ipl"),
			// and the rest send nothing for decision 1.
			if (currentAction.grantsRole) {
				sendRoleChange(target, currentAction.permissionFlag, true);
			} else if (actionType == 1) {
				sendTargetCommand("ipl", target);
			}
		} else if (decision == 2) {
			// Decision 2 acts on the tapped member and the label chosen in the profile menu. For
			// example, type 4's secondary label "Разбанить" leads to "unb".
			target = selectedMember.name;
			if (currentAction.grantsRole) {
				sendRoleChange(target, currentAction.permissionFlag, false);
			} else if (selectedLabel.equals("Разбанить")) {
				sendTargetCommand("unb", target);
			} else if (selectedLabel.equals("Убрать из игнора")) {
				sendTargetCommand("rfil", target);
			} else if (selectedLabel.equals("Отказаться от реферала")) {
				sendTargetCommand("rere", target);
			}
		} else {
			// Every decision other than 1 and 2 is passed to the PlayerPunisher.
			sender.onTimer(decision);
		}
	}
	
	public final void onCommand(TextBlock menu, String label) {
			if (menu == super.commands) {
				if (label.equals("Перейти к...")) {
					onAction(presetMenus.get((short) 1));
				} else if (label.equals("Назначить на должность") || label.equals("Добавить в игнор") || label.equals("Забанить игрока")) {
					screen.showOverlay(formFactory.create((short) 1));
				} else if (label.equals("Отказаться от реферала")) {
					dialogs.show(label, (short) 2);
				} else if (label.equals("Сменить приветствие")) {
					// The first use fetches the greeting with "gemgr", and its reply opens the
					// form. Later uses show the cached text.
					if (pendingGreeting == null) {
						super.sender.send("gemgr");
					} else {
						greetingMessage.setText(0, pendingGreeting);
						screen.showOverlay(greetingMessage);
					}
				} else {
					super.onCommand(menu, label);
				}
			} else if (menu == profileMenu) {
				String memberName = selectedMember.name;
				if (label.equals("Написать")) {
					TextInputForm form;
					(form = formFactory.create((short) 3)).setText(0, memberName);
					screen.showOverlay(form);
				} else if (label.equals("Профиль игрока")) {
					ObjectList args;
					(args = new ObjectList(1)).add(memberName);
					navigator.send((short) 24, (short) 1, args, true);
				} else {
					// Any other label is the action's secondary label. It is stored so that
					// onConfirm can tell the decision-2 actions apart.
					selectedLabel = label;
					dialogs.show(label, (short) 2);
				}
			} else {
				// Menus this screen does not own are handed to the PlayerPunisher.
				sender.handleReasonSelected(menu, label);
			}
	}
	
	protected final void onItemSelected(int index, String s) {
			selectedMember = members[index];
			onAction(profileMenu);
	}
	
	protected final void onAction(TextBlock menu) {
		if (menu == super.commands) {
			ObjectList list = new ObjectList();
			super.addCommands(list);
			if (currentAction.primaryLabel != null) {
				list.add(currentAction.primaryLabel);
			}
			list.add("Перейти к...");
			super.commands.setLines(list);
		} else if (menu == profileMenu) {
			ObjectList options;
			(options = new ObjectList()).add("Написать");
			options.add("Профиль игрока");
			if (currentAction.secondaryLabel != null) {
				options.add(currentAction.secondaryLabel);
			}
			profileMenu.setLines(options);
		}

		menuFactory.show(menu);
	}
	
	protected final void onPageChanged(int offset, int channel) {
		RequestBuilder request;
		// Role types list members by permission via "gutl". The other types choose a list command
		// by type: 2 → "grl", 4 → "gbl", 1 → "gil", 6 → "gal"; any other type with a zero flag
		// sends nothing.
		if (currentAction.permissionFlag != 0) {
			int permission = currentAction.permissionFlag;
			// Only the permission branch stores the offset; the other branch leaves super.offset
			// unchanged.
			super.offset = offset;
			(request = new RequestBuilder("gutl")).setInt("ut", permission);
			request.setInt("pl", offset);
			request.setInt("c", pageSize);
			super.sender.send(request);
		} else {
			String s = null;
			if (actionType == 2) {
				s = "grl";
			} else if (actionType == 4) {
				s = "gbl";
			} else if (actionType == 1) {
				s = "gil";
			} else if (actionType == 6) {
				s = "gal";
			}

			if (s != null) {
				(request = new RequestBuilder(s)).setInt("pl", offset);
				// Unlike the "gutl" branch, this branch sends the channel argument as the count.
				request.setInt("c", channel);
				super.sender.send(request);
			}
		}
	}
	
	private void sendRoleChange(String target, int perm, boolean add) {
		RequestBuilder request;
		(request = new RequestBuilder("chut")).setEncoded("tar", target);
		request.setInt("ut", perm);
		// true grants the role, and false revokes it.
		request.setBool("add", add);
		sendCommand(request);
	}
	
	private void sendTargetCommand(String cmd, String target) {
		RequestBuilder request;
		(request = new RequestBuilder(cmd)).setEncoded("tar", target);
		sendCommand(request);
	}
	
	/**
	 * Every mutation carries the current page and channel. The reply comes back as that page's
	 * list and is redrawn by onResponse.
	 */
	private void sendCommand(RequestBuilder request) {
		super.offset = super.currentPage;
		request.setInt("pl", super.offset);
		request.setInt("c", super.pageSize);
		super.sender.send(request);
	}
	
	// Hands the loaded rows to the base list.
	private void applyItems(Fragment[] items, boolean refresh) {
		super.setItems(items, refresh);
	}
}
