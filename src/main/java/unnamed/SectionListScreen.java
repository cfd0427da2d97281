/*
 * Lists the help sections page by page and opens the chosen one in the entry screen. Users with
 * player flag 2 can also create, rename and delete sections. Create and delete requests carry the
 * current page position, so their replies return the refreshed page in the same layout as a page
 * load. Renaming only patches the selected section when "ehph" is confirmed. One title form serves
 * both creating and renaming, and isRenaming selects the request.
 */
package unnamed;

public final class SectionListScreen extends PagedMenu {
	private boolean isRenaming;
	private String newTitle;
	/**
	 * Starts empty so the list is valid before the first reply.
	 */
	private Section[] sections = new Section[0];
	private Section selectedSection;
	private final TextBlock sectionMenu;
	private final TextInputForm titleField;

	public SectionListScreen(GameContext2 context) {
		super(context);
		this.sectionMenu = menuFactory.create(new String[] { "Перейти", "Изменить заголовок", "Удалить раздел" });
		this.titleField = new TextInputForm(30, "Название раздела");
	}

	public void init(short commandId, ObjectList args) {

		if (commandId == 1) {
			titleBar.setTitle("Справка", false);
			ScaledOption pageInfo = new ScaledOption(settings.getContentArea());
			pageInfo.enabled = false;
			super.setPageInfo(pageInfo);
			super.resetOffset();
		}
	}

	public void onResponse(PacketReader reader, String tag) {

		if (tag == "ghp" || tag == "chp" || tag == "dhp") {
			// Marks the offset this page came from, which create and delete send back through
			// putTarget.
			currentPage = super.offset;
			totalItems = reader.readByte();
			sections = new Section[reader.readByte()];

			for (int i = 0; i < sections.length; i++) {
				// Each section is read as a byte id followed by its name.
				sections[i] = new Section(reader.readByte(), reader.readString());
			}

			super.setItems(sections, true);
		} else if (tag == "ehph") selectedSection.name = newTitle;
	}

	public void onNumberEntered(TextInputForm form) {

		if (form == titleField) {
			String input = form.getText(0);
			// An empty title is rejected and no request is sent.
			if (input.length() == 0) {
				dialogs.showMessage("Недопустимое значение");
				return;
			}

			if (!isRenaming) {
				RequestBuilder requestBuilder = new RequestBuilder("chp");
				requestBuilder.setEncoded("h", input);
				// Sends the shown page's position so the "chp" reply lists that page with the new
				// section.
				putTarget(currentPage, pageSize, requestBuilder);
				sender.send(requestBuilder);
			} else {
				newTitle = input;
				RequestBuilder renameRequest = new RequestBuilder("ehph");
				renameRequest.setInt("pid", selectedSection.id);
				renameRequest.setEncoded("nh", input);
				sender.send(renameRequest);
			}
		} else {
			// Forms other than the title form go to PagedMenu.
			super.onNumberEntered(form);
		}
	}

	public void onConfirm(short actionId) {

		// Id 1 is the confirmation raised by "Удалить раздел".
		if (actionId == 1) {
			RequestBuilder deleteRequest = new RequestBuilder("dhp");
			deleteRequest.setInt("pid", selectedSection.id);
			putTarget(currentPage, pageSize, deleteRequest);
			sender.send(deleteRequest);
		}
	}

	public void onCommand(TextBlock menu, String command) {

		if (menu == commands) {
			if (command.equals("Создать раздел")) {
				isRenaming = false;
				titleField.clearFields();
				screen.showOverlay(titleField);
			} else {
				super.onCommand(menu, command);
			}
		} else if (menu == sectionMenu) {
			if (command.equals("Перейти")) {
				openSection();
			} else if (command.equals("Изменить заголовок")) {
				isRenaming = true;
				titleField.setText(0, selectedSection.name);
				screen.showOverlay(titleField);
			} else if (command.equals("Удалить раздел")) {
				String prompt = "Удалить раздел";
				dialogs.show(prompt, (short) 1);
			}
		}
	}

	protected void onItemSelected(int index, String text) {
		selectedSection = sections[index];

		// Editors get the section menu; everyone else opens the section directly.
		if (canEdit()) {
			onAction(sectionMenu);
		} else {
			openSection();
		}
	}

	protected void onAction(TextBlock menu) {

		if (menu == commands) {
			ObjectList newCommands = new ObjectList();
			super.addCommands(newCommands);
			// Only editors see the create command in the main menu.
			if (canEdit()) newCommands.add("Создать раздел");
			commands.setLines(newCommands);
		}

		menuFactory.show(menu);
	}

	protected void onPageChanged(int newOffset, int newSize) {
		RequestBuilder receiver = new RequestBuilder("ghp");
		putTarget(newOffset, newSize, receiver);
		sender.send(receiver);
	}

	private boolean canEdit() {
		return player.hasFlag(2);
	}

	private void openSection() {
		ObjectList args = new ObjectList(2);
		args.add(selectedSection);
		args.addBoolean(canEdit());
		// The section and edit flag are packed in the order EntryListScreen.init reads them.
		navigator.send((short) 57, (short) 1, args, true);
	}

	private void putTarget(int newOffset, int count, RequestBuilder builder) {
		// Also moves the offset field, so the reply's currentPage matches the position requested.
		offset = newOffset;
		builder.setInt("pl", newOffset);
		builder.setInt("c", count);
	}
}
