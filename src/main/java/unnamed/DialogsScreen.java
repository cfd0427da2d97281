package unnamed;

/**
 * Dialog list. The gdi, ddi and smgd replies all return a page of dialogs and replace the shown
 * list.
 */
public final class DialogsScreen extends PagedMenu {
	private final ActionMenu dialogMenu;
	private TextPairRow[] dialogs;
	private TextPairRow selectedDialog;
	
	public DialogsScreen(GameContext2 context) {
		super(context);
		this.dialogs = new TextPairRow[0];
		String[] options = {"Перейти", "Удалить"};
		this.dialogMenu = menuFactory.createMenu(options);
	}
	
	public final void openForm(short formId, ObjectList args) {
		if (formId == 1) {
			gameScreen.show("Диалоги", false);
			PageInfo pageInfo;
			(pageInfo = new PageInfo(screenLayout.getContentArea())).enabled = false;
			super.setPageInfo(pageInfo);
			super.resetOffset();
		}
	}
	
	public final void handleCommand(PacketReader reader, String command) {
		// Payload: short total, small-short row count, then per row a name string, an int and a
		// flag, read in that order.
		if (command == "gdi" || command == "ddi" || command == "smgd") {
			PacketReader reader2 = reader;
			DialogsScreen self = this;
			// Copies the requested offset into currentPage before the rows are read.
			self.currentPage = self.offset;
			self.totalItems = reader2.readShort();
			self.dialogs = new TextPairRow[reader2.readSmallShort()];
			for (int i = 0; i < self.dialogs.length; i++) {
				TextPairRow[] array = self.dialogs;
				PacketReader reader3 = reader2;
				TextPairRow row;
				(row = new TextPairRow()).rightText = reader3.readString();
				row.leftText = GameUtils.formatCounted(reader3.readInt(), true, false);
				row.showLeft = reader3.readBoolean();
				array[i] = row;
			}
			self.applyItems(self.dialogs, true);
		}
	}
	
	public final void onNumberEntered(TextInputForm form) {
		if (formFactory.isForm(form, (short) 3)) {
			form = formFactory.getForm((short) 3);
			String player = form.getText(0);
			String message = form.getText(1);
			// A new message always asks for the first page. The smgd reply refills the list from
			// there.
			offset = 0;
			LinkRequest request;
			(request = new LinkRequest("smgd")).setString("tar", player);
			request.setString("mes", message);
			request.setInt("pl", offset);
			request.setInt("c", channel);
			connection.sendCommand(request);
		} else if (formFactory.isForm(form, (short) 5)) {
			super.onNumberEntered(form);
		}
	}
	
	public final void performAction(short decision) {
		// Decision 1 comes only from the "Удалить" confirmation. The dialog is deleted by name and
		// the current page is reloaded.
		if (decision == 1) {
			String name = selectedDialog.rightText;
			offset = currentPage;
			LinkRequest request;
			(request = new LinkRequest("ddi")).setString("n", name);
			request.setInt("pl", offset);
			request.setInt("c", channel);
			connection.sendCommand(request);
		}
	}
	
	public final void onCommand(ActionMenu menu, String label) {
		if (menu == commands) {
			if (label.equals("Перейти к...")) {
				onAction(presetMenus.get((short) 1));
			} else if (label.equals("Написать")) {
				screen.showOverlay(formFactory.getForm((short) 3));
			} else {
				super.onCommand(menu, label);
			}
		} else if (menu == dialogMenu) {
			if (label.equals("Перейти")) {
				// rightText holds the other player's name, as read from the list reply.
				String player = selectedDialog.rightText;
				ObjectList args;
				(args = new ObjectList(2)).addInt(7);
				args.add((Object) player);
				packetSender.send((short) 5, (short) 1, args, true);
			} else if (label.equals("Удалить")) {
				displayManager.showMessage("Удалить диалог", (short) 1);
			}
		}
	}
	
	protected final void onItemSelected(int index, String s) {
			selectedDialog = dialogs[index];
			onAction(dialogMenu);
	}

	protected final void onAction(ActionMenu menu) {
		if (menu == commands) {
			ObjectList list = new ObjectList();
			super.addCommands(list);
			list.add((Object) "Написать");
			list.add((Object) "Перейти к...");
			commands.setLines(list);
		}

		menuFactory.open(menu);
	}
	
	protected final void onPageChanged(int offset, int channel) {
			LinkRequest request;
			(request = new LinkRequest("gdi")).setInt("pl", offset);
			request.setInt("c", channel);
			connection.sendCommand(request);
	}
	
	// Hands the loaded rows to the base list.
	private void applyItems(ListEntry[] items, boolean refresh) {
		super.setItems(items, refresh);
	}
}
