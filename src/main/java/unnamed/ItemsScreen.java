/*
 * Pages through a list of items and lets the user create an item, change an item's type or change
 * its owner. Pages come from "gei", and both that reply and the create reply "cei" are decoded by
 * loadItems into ItemRow entries. Type choices go through openTypePicker. The action code passed
 * to it, -1 for create or -2 for change type, matches the formId cases init handles and sends as
 * "cei" or "cit". An owner change passes through text form 1 and a confirmation before "cio" is
 * sent. The "cit" and "cio" replies patch selectedItem in place instead of reloading the list.
 */
package unnamed;

public final class ItemsScreen extends PagedMenu {
	/**
	 * The type chosen for a type change. It is kept until the "cit" reply so setType applies the
	 * same value.
	 */
	private int itemId;
	/**
	 * The name typed in form 1. The confirmation prompt, the "cio" request and the "cio" reply all
	 * reuse it.
	 */
	private String ownerName;
	/**
	 * The row tapped last. Type and owner changes send its id, and their replies modify it
	 * directly.
	 */
	private ItemRow selectedItem;
	private ItemRow[] items;
	private final TextBlock typeMenu;
	
	public ItemsScreen(GameContext2 context) {
		super(context);
		String[] options = {"Сменить тип", "Сменить владельца"};
		this.typeMenu = menuFactory.create(options);
	}
	
	public final void init(short formId, ObjectList args) {
		// The title is set for every formId, including the -1 and -2 cases.
		titleBar.setTitle("Вещи Х", false);
		if (formId == 1) {
			super.setPageInfo(new ScaledOption(settings.getContentArea()));
			super.resetOffset();
		} else {
			RequestBuilder request;
			if (formId == -1) {
				Effect itemType = (Effect) args.get(0);
				// Create targets the current page, so the "cei" reply reloads the page on screen.
				offset = currentPage;
				(request = new RequestBuilder("cei")).setInt("id", itemType.type);
				request.setInt("pl", currentPage);
				request.setInt("c", pageSize);
				sender.send(request);
			} else if (formId == -2) {
				// The chosen entry's type becomes the new type id, and it is kept for the reply.
				itemId = ((Effect) args.get(0)).type;
				(request = new RequestBuilder("cit")).setInt("id", selectedItem.name);
				request.setInt("iid", itemId);
				sender.send(request);
			}
		}
	}
	
	public final void onResponse(PacketReader reader, String command) {
		if (command == "gei") {
			loadItems(reader);
		} else if (command == "cio") {
			// The owner reply only updates the local row; the list is not refetched.
			selectedItem.owner = ownerName;
		} else if (command == "cei") {
			loadItems(reader);
			dialogs.showMessage("Успешно сделано");
		} else if (command == "cit") {
			selectedItem.setType(itemId);
		}
	}
	
	public final void onNumberEntered(TextInputForm form) {
		if (formFactory.matches(form, (short) 1)) {
			ownerName = form.getText(0);
			// The confirmation comes back to onConfirm as decision 1.
			dialogs.show("Сменить владельца на " + ownerName, (short) 1);
		} else {
			super.onNumberEntered(form);
		}
	}
	
	public final void onConfirm(short decision) {
		if (decision == 1) {
			RequestBuilder request;
			(request = new RequestBuilder("cio")).setInt("id", selectedItem.name);
			request.setString("n", ownerName);
			sender.send(request);
		}
	}
	
	public final void onCommand(TextBlock menu, String label) {
		if (menu == commands) {
			if (label.equals("Создать вещь")) {
				openTypePicker((short) -1);
			} else {
				super.onCommand(menu, label);
			}
		} else if (menu == typeMenu) {
			if (label.equals("Сменить тип")) {
				openTypePicker((short) -2);
			} else if (label.equals("Сменить владельца")) {
				screen.showOverlay(formFactory.create((short) 1));
			}
		}
	}
	
	protected final void onItemSelected(int index, String s) {
			selectedItem = items[index];
			// Locked rows open no menu.
			if (!selectedItem.locked) {
				onAction(typeMenu);
			}
	}

	protected final void onAction(TextBlock menu) {
		if (menu == commands) {
			ObjectList topLevel;
			super.addCommands(topLevel = new ObjectList());
			topLevel.add("Создать вещь");
			commands.setLines(topLevel);
		}

		menuFactory.show(menu);
	}
	
	protected final void onPageChanged(int offset, int channel) {
			// Storing the offset lets loadItems set currentPage to the page actually requested.
			this.offset = offset;
			RequestBuilder request;
			(request = new RequestBuilder("gei")).setInt("pl", offset);
			request.setInt("c", channel);
			sender.send(request);
	}
	
	private void openTypePicker(short action) {
		// Four slots, in this order: a row for each of the catalogue's twelve types, the return
		// command carrying the action code, the title, and the confirm label.
		Effect[] rows = new Effect[12];
		// Entry i gets type i + 1, so the twelve rows carry types 1 to 12.
		for (int i = 0; i < rows.length; i++) (rows[i] = new Effect()).type = i + 1;
		ObjectList form;
		(form = new ObjectList(4)).add(rows);
		form.add(new ArmyScenario((short) 50, action));
		form.add("Выберите тип вещи");
		form.add("Выбрать данный тип вещи");
		navigator.send((short) 66, (short) 1, form, true);
	}
	
	private void loadItems(PacketReader reader) {
		// Each record reads an int id, a string owner, a short type and a boolean locked flag, in
		// that order.
		totalItems = reader.readShort();
		this.items = new ItemRow[reader.readSmallShort()];
		for (int i = 0; i < this.items.length; i++) {
			ItemRow[] array = this.items;
			ItemRow itemRecord;
			(itemRecord = new ItemRow()).name = reader.readInt();
			itemRecord.owner = reader.readString();
			itemRecord.setType(reader.readShort());
			itemRecord.locked = reader.readBoolean();
			array[i] = itemRecord;
		}
		super.setItems(this.items, true);
		currentPage = offset;
	}
}
