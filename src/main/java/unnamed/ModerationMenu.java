/*
 * Drives nine server-backed player lists, keyed by role ids 1 to 9, that share one paged screen.
 * handleServer accepts a command only if it is a registered role id, stores it as roleType, picks
 * that role's RecordInfo as currentAction and requests page 0. onPageSelect sends gutl with the
 * role's rights when currentAction.id is non-zero, and otherwise a role-specific list command;
 * onResponse parses each list reply into entries. Nickname input, the reason menu, the row popup
 * and confirmations in onSelect then send chut, unb, rfil, rere, ipl or a ban request, each
 * carrying the current page. initRoles fills the three static tables on first use, and all
 * instances share them.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameTexts;

public class ModerationMenu extends PagedScreen {

	/**
	 * Role id to list title; handleServer uses it both to check a command and to title the input.
	 */
	private static final Captions roleNames;
	/**
	 * Reverse of roleNames, title to role id, read by findRoleId.
	 */
	private static final Captions roleIdsByName;
	/**
	 * Role id to RecordInfo, read as id (rights), enabled, name (nav action label) and value (row
	 * action label); a null label leaves that button out.
	 */
	private static final Captions actionsByRole;

	/**
	 * Role id from the last accepted handleServer command; picks the list command in onPageSelect
	 * and the special cases in onInputSubmit and onSelect.
	 */
	private int roleType;
	/**
	 * Nick typed into nickField; used by confirmation action 1 and by ban requests.
	 */
	private String targetName;
	/**
	 * Last row popup label chosen, compared in onSelect action 2 to choose unb, rfil or rere.
	 */
	private String pendingAction;
	/**
	 * Text sent with chmgr, copied into welcomeText only when the chmgr reply arrives.
	 */
	private String newNickname;

	/**
	 * Cached welcome text; while null, the nav action sends gemgr to fetch it first.
	 */
	private String welcomeText;
	private MenuEntry[] entries;
	private MenuEntry selectedEntry;

	private RecordInfo currentAction;

	private final InputForm welcomeDialog;
	private final ChoiceMenu profileMenu;
	private final ChoiceMenu reasonMenu;

	static {
		roleNames = new Captions();
		roleIdsByName = new Captions();
		actionsByRole = new Captions();
	}

	public ModerationMenu() {
		welcomeDialog = new InputForm(400,
				"\u041f\u0440\u0438\u0432\u0435\u0442\u0441\u0442\u0432\u0438\u0435 \u0434\u043b\u044f \u043d\u043e\u0432\u0438\u0447\u043a\u0430");

		profileMenu = new ChoiceMenu(null);
		reasonMenu = new ChoiceMenu(GameTexts.penaltyReasons);
	}

	/**
	 * Returns the role id registered for a list title, or -1 if there is none; initRoles runs
	 * first, so this works before any screen has been shown.
	 */
	public static short findRoleId(String name) {
		initRoles();
		short id = -1;
		if (roleIdsByName.contains(name)) {
			id = roleIdsByName.getShort(name);
		}
		return id;
	}

	@Override
	public void handleServer(short command, Packet data) {
		initRoles();
		// Commands that are not registered role ids are ignored and the previous state is kept.
		if (roleNames.contains(command)) {
			this.roleType = command;
			this.currentAction = (RecordInfo) actionsByRole.get(command);
			String label = (String) roleNames.get(command);
			GameClient.showInput(label, false);

			// Clears old rows so onRefresh cannot index into the previous role's list.
			entries = new MenuEntry[0];
			ViewOptions options = new ViewOptions();
			options.showHeader = false;
			setPager(options);
			pageOffset = 0;
			onPageSelect(0);
		}
	}

	@Override
	public void update() { }

	@Override
	public void onResponse(DataReader input, String type) {
		// All list-producing replies share one layout: a rows-per-page int followed by the
		// MenuEntry records.
		if (type == "ban" || type == "chut" || type == "gal" || type == "gbl"
				|| type == "gil" || type == "grl" || type == "gutl"
				|| type == "ipl" || type == "rfil" || type == "rere"
				|| type == "unb") {
			rowsPerPage = input.readInt();
			entries = MenuEntry.readAll(input);
			this.pageIndex = this.pageOffset;
			setItems(entries, true);

		} else if (type == "gemgr") {
			// The gemgr reply caches the welcome text and opens the form filled with it.
			welcomeText = input.readString();
			welcomeDialog.setText(0, welcomeText);
			GameClient.setActiveField(welcomeDialog);

		} else if (type == "chmgr") {
			// success
			welcomeText = newNickname;
			GameClient.showMessage("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0441\u0434\u0435\u043b\u0430\u043d\u043e");

		} else if (type == "sme") {
			GameClient.showMessage("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0441\u0434\u0435\u043b\u0430\u043d\u043e");
		}
	}

	@Override
	public void onInputSubmit(InputForm sender) {	
		if (sender == GameClient.nickField) {
			this.targetName = GameClient.nickField.getText(0);
			// Role 4 asks for a reason before banning. Other roles confirm with showStatus code 1,
			// labeled with the action name or a default.
			if (roleType == 4) { // bl
				onNavigate(reasonMenu);
			} else {
				String label = currentAction.name != null ? currentAction.name
						: "Выполнить";

				GameClient.showStatus(label, (short) 1);
			}

		} else if (sender == GameClient.messageField) {
			GameUtil.sendDefaultMessage();

		} else if (sender == welcomeDialog) {
			newNickname = welcomeDialog.getText(0);
			Request output = new Request("chmgr");
			output.putString("t", newNickname);
			GameClient.setSessionInfo(output);

		} else if (sender == GameClient.banField) {
			// banField supplies a term index and a free-text reason; preset reasons from
			// reasonMenu use term index 0.
			int termIndex = sender.getInt(0);
			String reason = sender.getText(1);

			sendActionTo(reason, termIndex);

		} else if (sender == GameClient.gotoPageField) {
			super.onInputSubmit(sender);
		}
	}

	@Override
	public void onSelect(short action) {
		if (action == 1) {
			// Enabled roles (3, 5, 7, 8, 9) grant their rights to the typed nick; for example,
			// role 5 sends chut with ut 64 and add true. Among disabled roles only role 1 sends
			// ipl.
			if (currentAction.enabled) {
				sendTargetedAction(targetName, currentAction.id, true);
			} else if (roleType == 1) {
				sendTargetedCommand("ipl", targetName);
			}
		} else if (action == 2) {
			// Action 2 acts on the selected row. Enabled roles remove the rights with add false;
			// others map pendingAction to a command, and any other label sends nothing.
			String selectedName = selectedEntry.name;
			if (currentAction.enabled) {
				sendTargetedAction(selectedName, currentAction.id, false);
			} else {
				if (pendingAction.equals("\u0420\u0430\u0437\u0431\u0430\u043d\u0438\u0442\u044c")) {
					sendTargetedCommand("unb", selectedName);
				} else if (pendingAction.equals("\u0423\u0431\u0440\u0430\u0442\u044c \u0438\u0437 \u0438\u0433\u043d\u043e\u0440\u0430")) {
					sendTargetedCommand("rfil", selectedName);
				} else if (pendingAction.equals("\u041e\u0442\u043a\u0430\u0437\u0430\u0442\u044c\u0441\u044f \u043e\u0442 \u0440\u0435\u0444\u0435\u0440\u0430\u043b\u0430")) {
					sendTargetedCommand("rere", selectedName);
				}
			}
		}
	}

	@Override
	public void onMenuAction(ChoiceMenu target, String label) {
		if (target == reasonMenu) {
			// The custom-reason choice clears and opens banField; any preset reason is sent
			// directly with term index 0.
			if (label.equals("\u0414\u0440\u0443\u0433\u0430\u044f \u043f\u0440\u0438\u0447\u0438\u043d\u0430")) {
				GameClient.banField.setText(0, "");
				GameClient.banField.setText(1, "");
				GameClient.setActiveField(GameClient.banField);
			} else {
				sendActionTo(label, 0);
			}

		} else if (target == navButtons) {
			// These nav labels first ask for a nickname through nickField.
			if (label.equals("\u041d\u0430\u0437\u043d\u0430\u0447\u0438\u0442\u044c \u043d\u0430 \u0434\u043e\u043b\u0436\u043d\u043e\u0441\u0442\u044c")
					|| label.equals("\u0414\u043e\u0431\u0430\u0432\u0438\u0442\u044c \u0432 \u0438\u0433\u043d\u043e\u0440")
					|| label.equals("\u0417\u0430\u0431\u0430\u043d\u0438\u0442\u044c \u0438\u0433\u0440\u043e\u043a\u0430")) {
				GameClient.setActiveField(GameClient.nickField);

			} else if (label.equals("\u041e\u0442\u043a\u0430\u0437\u0430\u0442\u044c\u0441\u044f \u043e\u0442 \u0440\u0435\u0444\u0435\u0440\u0430\u043b\u0430")) {
				GameClient.showStatus(label, (short) 2);

			} else if (label.equals("\u0421\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u0440\u0438\u0432\u0435\u0442\u0441\u0442\u0432\u0438\u0435")) {
				// Fetches the text from the server on first use, and the gemgr reply opens the
				// form; later uses reuse the cache.
				if (welcomeText == null) {
					GameClient.sendCommand("gemgr");
				} else {
					welcomeDialog.setText(0, welcomeText);
					GameClient.setActiveField(welcomeDialog);
				}
			} else {
				super.onMenuAction(target, label);
			}

		} else if (target == profileMenu) {
			// Write and profile are fixed choices; any other label is the role's row action,
			// stored for the confirmation handled by onSelect action 2.
			String selectedName = selectedEntry.name;
			if (label.equals("\u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c")) {
				GameClient.messageField.setText(0, selectedName);
				GameClient.setActiveField(GameClient.messageField);
			} else if (label.equals("\u041f\u0440\u043e\u0444\u0438\u043b\u044c \u0438\u0433\u0440\u043e\u043a\u0430")) {
				Packet data = new Packet(1);
				data.add(selectedName);
				// Opens screen 0x18 at tab 1 with the selected name as the only packet item.
				GameClient.showScreen((short) 0x18, (short) 1, data, true);
			} else {
				pendingAction = label;
				GameClient.showStatus(label, (short) 2);
			}
		}
	}

	@Override
	protected void onRefresh() {
		if (entries.length > 0) {
			int index = listView.getSelectedIndex();
			selectedEntry = entries[index];
			onNavigate(profileMenu);
		}
	}

	@Override
	protected void onNavigate(ChoiceMenu target) {
		if (target == navButtons) {
			Packet buttons = new Packet();
			super.addNavButtons(buttons);

			// A role with a null name, such as role 2, gets only the base navigation buttons.
			if (currentAction.name != null) {
				buttons.add(currentAction.name);
			}
			navButtons.setItems(buttons);

		} else if (target == profileMenu) {
			Packet items = new Packet();
			items.add("\u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c");
			items.add("\u041f\u0440\u043e\u0444\u0438\u043b\u044c \u0438\u0433\u0440\u043e\u043a\u0430");
			// Only roles with a non-null value, every role except 6, offer a row action.
			if (currentAction.value != null) {
				items.add(currentAction.value);
			}
			target.setItems(items);
		}
		GameClient.openMenu(target);
	}

	@Override
	protected void onPageSelect(int slotIndex) {
		String command = null;
		// A non-zero rights id marks a staff list fetched through gutl with ut; for example, role
		// 7 sends ut 32.
		int rights = currentAction.id;
		if (rights != 0) {
			pageOffset = slotIndex;
			Request output = new Request("gutl");
			// with rights
			output.putInt("ut", rights);
			output.putInt("pl", slotIndex);
			output.putInt("c", pageCount);
			GameClient.setSessionInfo(output);

		} else {
			// Each zero-rights role (1, 2, 4, 6) maps to a list command; for any other role no
			// request is sent and pageOffset stays unchanged.
			if (roleType == 2) { // rl
				command = "grl";
			} else if (roleType == 4) { // bl
				command = "gbl";
			} else if (roleType == 1) { // il
				command = "gil";
			} else if (roleType == 6) { // al
				command = "gal";
			}
			// no rights
			if (command != null) {
				pageOffset = slotIndex;
				Request output = new Request(command);
				output.putInt("pl", slotIndex);
				output.putInt("c", pageCount);
				GameClient.setSessionInfo(output);
			}
		}
	}

	private void sendTargetedAction(String name, int rights, boolean value) {
		// active action, include name, rights, value
		Request output = new Request("chut");
		output.putString("tar", name);
		output.putInt("ut", rights);
		output.putBoolean("add", value);
		sendCommand(output);
	}

	private void sendActionTo(String reason, int termIndex) {
		GameUtil.sendBanDetailed(reason, targetName,
				termIndex, pageIndex, pageCount);
	}

	private void sendTargetedCommand(String command, String name) {
		Request output = new Request(command);
		// with name
		output.putString("tar", name);
		sendCommand(output);
	}

	/**
	 * Sends pageIndex as pl and also stores it in pageOffset, which onResponse copies back, so the
	 * reply redraws the page the user is on.
	 */
	private void sendCommand(Request output) {
		this.pageOffset = pageIndex;
		output.putInt("pl", pageIndex);
		output.putInt("c", pageCount);
		GameClient.setSessionInfo(output);
	}

	/**
	 * Fills the name tables and the action table on first call; the isEmpty checks make later
	 * calls do nothing. The ids registered here are the only ones handleServer accepts.
	 */
	private static void initRoles() {
		// role -> name
		if (roleNames.isEmpty()) {
			registerRole((short) 1,
					"Список игнора");
			registerRole((short) 2,
					"Список рефералов");
			registerRole((short) 3,
					"Список модераторов");
			registerRole((short) 4,
					"Список забаненных");
			registerRole((short) 5,
					"\u0421\u043f\u0438\u0441\u043e\u043a \u043c\u0435\u043d\u0442\u043e\u0440\u043e\u0432");
			registerRole((short) 6,
					"Список учеников");
			registerRole((short) 7,
					"Список старших модераторов");
			registerRole((short) 8,
					"\u0421\u043f\u0438\u0441\u043e\u043a \u0441\u0442\u0430\u0440\u0448\u0438\u0445 \u043c\u0435\u043d\u0442\u043e\u0440\u043e\u0432");
			registerRole((short) 9,
					"Список мультихантеров");
		}
		// role -> action
		if (actionsByRole.isEmpty()) {
			// Roles built with rights 0 and enabled false fetch their lists with named commands
			// instead of gutl.
			RecordInfo info1 = new RecordInfo(0, false,
					"Добавить в игнор", "Убрать из игнора");
			actionsByRole.put(1, info1);
			RecordInfo info2 = new RecordInfo(0, false,
					null, "Отказаться от реферала");
			actionsByRole.put(2, info2);
			RecordInfo info3 = new RecordInfo(4, true,
					"Назначить на должность", "Снять с должности");
			actionsByRole.put(3, info3);
			RecordInfo info4 = new RecordInfo(0, false,
					"Забанить игрока", "Разбанить");
			actionsByRole.put(4, info4);
			RecordInfo info5 = new RecordInfo(64, true,
					"Назначить на должность", "Снять с должности");
			actionsByRole.put(5, info5);
			RecordInfo info6 = new RecordInfo(0, false,
					"Сменить приветствие", null);
			actionsByRole.put(6, info6);
			RecordInfo info7 = new RecordInfo(32, true,
					"Назначить на должность", "Снять с должности");
			actionsByRole.put(7, info7);
			RecordInfo info8 = new RecordInfo(128, true,
					"Назначить на должность", "Снять с должности");
			actionsByRole.put(8, info8);
			RecordInfo info9 = new RecordInfo(512, true,
					"Назначить на должность", "Снять с должности");
			actionsByRole.put(9, info9);
		}
	}

	/**
	 * Writes both directions so findRoleId and handleServer stay consistent.
	 */
	private static void registerRole(short id, String name) {
		roleNames.put(id, name);
		roleIdsByName.put(name, id);
	}
}
