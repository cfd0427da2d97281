/*
 * Shows a paged list of dialogs and lets the user open one, delete one or write a new message.
 * onPageChanged asks for a page with "gdi", and onResponse decodes that reply the same way as the
 * replies to delete ("ddi") and send ("smgd"). Each of those replies carries a refreshed page.
 * Tapping a row stores it in selectedDialog and opens dialogMenu, which either navigates with the
 * row's name or asks for confirmation before the delete goes out. Both the delete and the send
 * request carry a page position and pageSize, so the reply can replace the list directly.
 */
package unnamed;

public final class DialogsScreen extends PagedMenu {
	private final TextBlock dialogMenu;
	/**
	 * Rows of the page last decoded. It is empty until the first reply and is indexed by
	 * onItemSelected.
	 */
	private TextPairRow[] dialogs;
	/**
	 * Set only by onItemSelected, so Перейти and the delete confirmation both need a row to have
	 * been tapped first.
	 */
	private TextPairRow selectedDialog;
	
	public DialogsScreen(GameContext2 context) {
		super(context);
		this.dialogs = new TextPairRow[0];
		String[] options = {"Перейти", "Удалить"};
		this.dialogMenu = menuFactory.create(options);
	}
	
	public final void init(short formId, ObjectList args) {
		if (formId == 1) {
			titleBar.setTitle("Диалоги", false);
			ScaledOption pageInfo;
			(pageInfo = new ScaledOption(settings.getContentArea())).enabled = false;
			super.setPageInfo(pageInfo);
			super.resetOffset();
		}
	}
	
	public final void onResponse(PacketReader reader, String command) {
		if (command == "gdi" || command == "ddi" || command == "smgd") {
			// Records which offset this reply belongs to, so a later delete reloads the same page.
			currentPage = offset;
			totalItems = reader.readShort();
			// After the total comes the row count, and then each row reads a string name, an int
			// duration and a boolean, in that order. The reads must match the reply layout, or
			// every later row is misaligned.
			dialogs = new TextPairRow[reader.readSmallShort()];
			for (int i = 0; i < dialogs.length; i++) {
				TextPairRow[] array = dialogs;
				TextPairRow row;
				(row = new TextPairRow()).rightText = reader.readString();
				row.leftText = GameUtils.formatDuration(reader.readInt(), true, false);
				row.showLeft = reader.readBoolean();
				array[i] = row;
			}
			applyItems(dialogs, true);
		}
	}
	
	public final void onNumberEntered(TextInputForm form) {
		if (formFactory.matches(form, (short) 3)) {
			form = formFactory.create((short) 3);
			String player = form.getText(0);
			String message = form.getText(1);
			// A new message restarts at offset 0, so the reply shows the first page.
			offset = 0;
			RequestBuilder request;
			(request = new RequestBuilder("smgd")).setEncoded("tar", player);
			request.setEncoded("mes", message);
			request.setInt("pl", offset);
			request.setInt("c", pageSize);
			sender.send(request);
		} else if (formFactory.matches(form, (short) 5)) {
			super.onNumberEntered(form);
		}
	}
	
	public final void onConfirm(short decision) {
		if (decision == 1) {
			String name = selectedDialog.rightText;
			// The delete reloads the page currently on screen, not whatever offset was last
			// requested.
			offset = currentPage;
			RequestBuilder request;
			(request = new RequestBuilder("ddi")).setEncoded("n", name);
			request.setInt("pl", offset);
			request.setInt("c", pageSize);
			sender.send(request);
		}
	}
	
	public final void onCommand(TextBlock menu, String label) {
		if (menu == commands) {
			if (label.equals("Перейти к...")) {
				onAction(presetMenus.get((short) 1));
			} else if (label.equals("Написать")) {
				screen.showOverlay(formFactory.create((short) 3));
			} else {
				super.onCommand(menu, label);
			}
		} else if (menu == dialogMenu) {
			if (label.equals("Перейти")) {
				String player = selectedDialog.rightText;
				ObjectList args;
				(args = new ObjectList(2)).addInt(7);
				args.add(player);
				navigator.send((short) 5, (short) 1, args, true);
			} else if (label.equals("Удалить")) {
				// The confirmation returns to onConfirm as decision 1.
				super.dialogs.show("Удалить диалог", (short) 1);
			}
		}
	}
	
	protected final void onItemSelected(int index, String s) {
			selectedDialog = dialogs[index];
			onAction(dialogMenu);
	}

	protected final void onAction(TextBlock menu) {
		if (menu == commands) {
			// The commands menu is rebuilt on each open: base commands first, then the two labels
			// that onCommand matches.
			ObjectList list = new ObjectList();
			super.addCommands(list);
			list.add("Написать");
			list.add("Перейти к...");
			commands.setLines(list);
		}

		menuFactory.show(menu);
	}
	
	protected final void onPageChanged(int offset, int channel) {
			RequestBuilder request;
			(request = new RequestBuilder("gdi")).setInt("pl", offset);
			// The second argument fills the count field "c", the same field the other requests
			// fill with pageSize.
			request.setInt("c", channel);
			sender.send(request);
	}
	
	// Hands the loaded rows to the base list.
	private void applyItems(Fragment[] items, boolean refresh) {
		super.setItems(items, refresh);
	}
}
