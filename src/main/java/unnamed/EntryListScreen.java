/*
 * Shows the text entries of one help section and lets users with edit rights add, edit and delete
 * them on the server. init stores the section and edit flag and requests the list. onResponse
 * rebuilds the visible list from the local entries after each reply. The add/edit form, the entry
 * menu and the delete dialog keep their state in isEditing, selectedEntry and pendingText until
 * the matching reply arrives.
 */
package unnamed;

public final class EntryListScreen extends SelectableMenu {
	private boolean canAddEntries;
	private boolean isEditing;
	private String pendingText;
	private EntryItem selectedEntry;
	private final ObjectList entries;
	private Section selectedSection;
	private final TextInputForm textField;
	private final TextBlock entryMenu;

	public EntryListScreen(GameContext2 context) {
		super(context);
		this.entries = new ObjectList();
		this.textField = new TextInputForm(600, "Текст");
		entryMenu = menuFactory.create(new String[] { "Редактировать", "Удалить" });
	}

	public void init(short commandId, ObjectList args) {

		if (commandId == 1) {
			// args holds the Section first and the edit flag second, the same order
			// SectionListScreen.openSection packs them.
			selectedSection = (Section) args.get(0);
			canAddEntries = args.getBoolean(1);
			titleBar.setTitle(selectedSection.name, false);
			super.setScrollSteps(new BaseOptions());
			RequestBuilder requestBuilder = new RequestBuilder("ghpi");
			requestBuilder.setInt("pid", selectedSection.id);
			sender.send(requestBuilder);
		}
	}

	public void onResponse(PacketReader reader, String tag) {

		if (tag == "ghpi") {
			byte newCount = reader.readByte();

			// An empty section is still listed when the user can add to it, so the add key stays
			// usable; otherwise a message replaces the list.
			if (newCount != 0 || canAddEntries) {
				entries.clear();
				for (int i = 0; i < newCount; i++) {
					EntryItem item = new EntryItem(reader.readInt32(), reader.readString());
					entries.add(item);
				}

				refreshEntries();
			} else {
				super.setItems(new Fragment[0], false);
				dialogs.showMessage("Раздел ещё не заполнен");
			}
		}

		else if (tag == "ahe") {
			// The reply carries only the new id; the text comes from pendingText, saved when the
			// form was submitted.
			entries.add(new EntryItem(reader.readInt32(), pendingText));
			refreshEntries();
		}

		else if (tag == "ehe") {
			// Updates the entry object in place, so selectedEntry must still be the entry that was
			// edited when the request went out.
			selectedEntry.text = pendingText;
			refreshEntries();
		}

		else if (tag == "dhe") {
			entries.remove(selectedEntry);
			refreshEntries();
		}
	}

	public void handleCommand(short commandId) {

		// Command 1 is the add key, which getMenu labels only when canAddEntries is true; clearing
		// isEditing makes the form send "ahe".
		if (commandId == 1) {
			isEditing = false;
			textField.clearFields();
			screen.showOverlay(textField);
		}

		else if (commandId == 2) {
			navigator.back();
		}
	}

	public void onNumberEntered(TextInputForm form) {

		if (form == textField) {
			String input = textField.getText(0);

			// An empty entry is rejected and nothing is sent.
			if (input.length() == 0) {
				dialogs.showMessage("Недопустимое значение");
			} else {
				// Kept until the "ahe" or "ehe" reply, which does not echo the text back.
				pendingText = input;

				if (isEditing) {
					RequestBuilder editRequest = new RequestBuilder("ehe");
					editRequest.setInt("eid", selectedEntry.id);
					editRequest.setEncoded("t", pendingText);
					sender.send(editRequest);
				} else {
					RequestBuilder requestBuilder = new RequestBuilder("ahe");
					requestBuilder.setInt("pid", selectedSection.id);
					requestBuilder.setEncoded("t", pendingText);
					sender.send(requestBuilder);
				}
			}
		}
	}

	public void onConfirm(short actionId) {

		// Id 1 is the delete confirmation raised from the entry menu.
		if (actionId == 1) {
			RequestBuilder deleteRequest = new RequestBuilder("dhe");
			deleteRequest.setInt("eid", selectedEntry.id);
			sender.send(deleteRequest);
		}
	}

	public void onCommand(TextBlock menu, String command) {

		if (menu == entryMenu) {
			if (command.equals("Редактировать")) {
				isEditing = true;
				textField.setText(0, selectedEntry.text);
				screen.showOverlay(textField);
			}

			else if (command.equals("Удалить")) {
				dialogs.show("Удалить", (short) 1);
			}
		}
	}

	public SoftKeyTexts getMenu() {
		SoftKeyTexts menu = super.getMenu();
		// An empty label leaves the add key without text for read-only users.
		menu.leftText = (canAddEntries ? "Добавить" : "");
		return menu;
	}

	protected void onItemSelected(int index, String text) {
		// The list index matches entries because refreshEntries builds the rows in the same order.
		selectedEntry = (EntryItem) entries.get(index);
		menuFactory.show(entryMenu);
	}

	private void refreshEntries() {
		WrappedText[] items = new WrappedText[entries.size()];
		for (int i = 0; i < entries.size(); i++) {
			EntryItem item = (EntryItem) entries.get(i);
			items[i] = new WrappedText("", item.text, true);
		}

		super.setItems(items, canAddEntries);
	}
}
