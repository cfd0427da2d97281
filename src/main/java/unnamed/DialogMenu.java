/*
 * Shows a paged list of dialog rows fetched from the server and lets the user open a dialog,
 * delete it, or write a new message. handleServer with command 1 sets up the pager and calls
 * onPageSelect, which sends a gdi request. onResponse rebuilds the dialogs array from a gdi, ddi
 * or smgd reply and hands it to setItems. Choosing a row in onRefresh stores selectedDialog and
 * opens dialogMenu, whose actions read that field. Outgoing requests carry pl and c for the page,
 * so the reply redraws a page.
 */
package unnamed;

import fendelix.main.GameClient;

public class DialogMenu extends PagedScreen {

	/**
	 * Per-row popup; its two labels are matched as text in onMenuAction, so changing one here
	 * needs the same change there.
	 */
	private final ChoiceMenu dialogMenu;

	private TitledRow[] dialogs;
	private TitledRow selectedDialog;

	public DialogMenu() {
		dialogMenu = new ChoiceMenu(new String[] {
			"\u041f\u0435\u0440\u0435\u0439\u0442\u0438",
			"\u0423\u0434\u0430\u043b\u0438\u0442\u044c"
		});

		// Starts empty so the length check in onRefresh holds before the first server reply
		// arrives.
		dialogs = new TitledRow[0];
	}

	@Override
	public void handleServer(short command, Packet data) {
		if (command == 1) {
			GameClient.showInput("\u0414\u0438\u0430\u043b\u043e\u0433\u0438", false);
			ViewOptions options = new ViewOptions();
			options.showHeader = false;
			super.setPager(options);
			pageOffset = 0;
			onPageSelect(0);
		}
	}

	@Override
	public void update() { }

	@Override
	public void onResponse(DataReader input, String type) {
		if (type == "gdi" || type == "ddi" || type == "smgd") {
			// get dialogs, delete, send
			this.pageIndex = this.pageOffset;
			rowsPerPage = input.readInt();
			// Reply layout: a rows-per-page int, then a count and that many TitledRow records read
			// in order; a count of 0 gives an empty list.
			dialogs = new TitledRow[ input.readCount() ];
			for (int i = 0; i < dialogs.length; ++i) {
				dialogs[i] = TitledRow.read(input);
			}
			super.setItems(dialogs, true);
		}
	}

	@Override
	public void onInputSubmit(InputForm sender) {
		if (sender == GameClient.messageField) {
			// send
			String targetName = GameClient.messageField.getText(0);
			String value = GameClient.messageField.getText(1);

			if (GameUtil.isInvalidNickname(targetName)) {
				GameClient.showMessage("\u0412 \u043d\u0438\u043a\u0435 \u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u044b \u0442\u043e\u043b\u044c\u043a\u043e \u043b\u0430\u0442\u0438\u043d\u0441\u043a\u0438\u0435 \u0431\u0443\u043a\u0432\u044b, \u0442\u0438\u0440\u0435 \u0438 \u0446\u0438\u0444\u0440\u044b, \u0430 \u0442\u0430\u043a\u0436\u0435 \u043d\u0438\u043a \u0434\u043e\u043b\u0436\u0435\u043d \u0441\u043e\u0434\u0435\u0440\u0436\u0430\u0442\u044c \u043e\u0442 3 \u0434\u043e 15 \u0441\u0438\u043c\u0432\u043e\u043b\u043e\u0432");
			} else {
				// An empty message body sends nothing. The nickname check runs first, so a bad
				// nick shows its message even when the text is empty.
				if (value.equals("")) {
					return;
				}
				// A sent message resets to the first page, so the smgd reply lists from page 0.
				this.pageOffset = 0;

				Request output = new Request("smgd");
				output.putString("tar", targetName);
				output.putString("mes", value);
				// common
				output.putInt("pl", pageOffset);
				output.putInt("c", pageCount);
				GameClient.setSessionInfo(output);
			}
		} else if (sender == GameClient.gotoPageField) {
			super.onInputSubmit(sender);
		}
	}

	@Override
	public void onSelect(short action) {
		// Handles action 1, the code the delete choice passes to showStatus, and deletes
		// selectedDialog by its label.
		if (action == 1) {
			String username = selectedDialog.label;

			// ddi
			this.pageOffset = this.pageIndex;
			Request output = new Request("ddi");
			// with name
			output.putString("n", username);
			// common
			output.putInt("pl", pageOffset);
			output.putInt("c", pageCount);
			GameClient.setSessionInfo(output);
		}
	}

	@Override
	public void onMenuAction(ChoiceMenu target, String label) {
		if (target == navButtons) {
			// Navigation labels are compared as text and must match the ones added in onNavigate.
			if (label.equals("\u041f\u0435\u0440\u0435\u0439\u0442\u0438 \u043a...")) {
				onNavigate(GameClient.mainMenu);

			} else if (label.equals("\u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c")) {
				GameClient.setActiveField(GameClient.messageField);
			} else {
				super.onMenuAction(target, label);
			}
		} else if (target == dialogMenu) {
			if (label.equals("\u041f\u0435\u0440\u0435\u0439\u0442\u0438")) {
				String username = selectedDialog.label;
				Packet data = new Packet(1);
				data.add(username);
				// Opens screen 5 at the tab looked up by name, passing the selected user name as
				// the only packet item.
				short tabId = ChatDialog.idFromName("\u0414\u0438\u0430\u043b\u043e\u0433\u0438");
				GameClient.showScreen((short) 5, tabId, data, true);

			} else if (label.equals("\u0423\u0434\u0430\u043b\u0438\u0442\u044c")) {
				GameClient.showStatus(
						"\u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0434\u0438\u0430\u043b\u043e\u0433",
						(short) 1);
			}
		}
	}

	@Override
	protected void onRefresh() {
		if (dialogs.length > 0) {
			int index = listView.getSelectedIndex();
			// Relies on the list's selected index lying within dialogs, which setItems filled from
			// the same array.
			selectedDialog = dialogs[index];
			onNavigate(dialogMenu);
		}
	}

	@Override
	protected void onNavigate(ChoiceMenu target) {
		if (target == navButtons) {
			Packet buttons = new Packet();
			// Base navigation buttons come first, then this screen's two extra labels, which
			// onMenuAction checks.
			super.addNavButtons(buttons);
			buttons.add("\u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c");
			buttons.add("\u041f\u0435\u0440\u0435\u0439\u0442\u0438 \u043a...");
			navButtons.setItems(buttons);
		}
		GameClient.openMenu(target);
	}

	@Override
	protected void onPageSelect(int slotIndex) {
		// Each page request sends the slot index as pl and the current pageCount as c.
		Request output = new Request("gdi");
		// common
		output.putInt("pl", slotIndex);
		output.putInt("c", pageCount);
		GameClient.setSessionInfo(output);
	}
}
