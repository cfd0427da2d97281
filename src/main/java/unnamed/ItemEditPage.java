/*
 * Shows a paged list of items, each with an owner, a type and a lock flag, and lets the user
 * create an item, change its type or change its owner. Pages are requested through sendPage with
 * "gei". Both "gei" and "cei" replies go to loadItems, which commits pageOffset into currentPage.
 * Type choices go through showItemTypeDialog, which tags the request with -1 (create) or -2
 * (change type); onData branches on those same codes to send "cei" or "cit". A change of owner
 * runs as input field 1, then a confirmation, then onNotify code 1, which sends "cio". The "cio"
 * reply then writes ownerName locally.
 */
package unnamed;

public final class ItemEditPage extends PagedScreen {
	private int selectedItemId;
	private String ownerName;
	private ItemEntry selectedItem;
	private ItemEntry[] items;
	private final ItemList itemMenu;

	public ItemEditPage(final ContextBundle bundle) {
		super(bundle);
		itemMenu = menuFactory.create(new String[]{"Сменить тип", "Сменить владельца"});
	}

	public final void onData(short code, ObjectList args) {
		// Title and soft keys are reset on every onData call, not only for code 1.
		titleBar.setTitle("Вещи Х", false);
		screenBar.setSoftKeys("Меню", "Назад", "");
		if (code == 1) {
			super.setPageInfo(new ItemListScreen(context.createList()));
			super.resetPage();
			return;
		}
		QueryBuilder query;
		if (code == -1) {
			ItemOption option = (ItemOption) args.getAt(0);
			// Setting pageOffset to the current page makes the "cei" reply reload the same page
			// instead of a different one.
			pageOffset = currentPage;
			(query = new QueryBuilder("cei")).put("id", option.id);
			query.put("pl", currentPage);
			query.put("c", totalPages);
			requestSender.send(query);
			return;
		}

		if (code == -2) {
			ItemOption option = (ItemOption) args.getAt(0);
			// The chosen type is kept so the "cit" reply can apply it. selectedItem must already
			// be set by onItemSelected.
			selectedItemId = option.id;
			(query = new QueryBuilder("cit")).put("id", selectedItem.id);
			query.put("iid", selectedItemId);
			requestSender.send(query);
		}

	}

	public final void onText(ByteReader reader, String command) {
		if (command == "gei") {
			this.loadItems(reader);
		} else if (command == "cio") {
			// The local owner changes only after the server acknowledges it, using the name stored
			// at confirmation time.
			this.selectedItem.owner = this.ownerName;
		} else if (command == "cei") {
			this.loadItems(reader);
			this.notifier.show("Успешно сделано");
		} else if (command == "cit") {
			this.selectedItem.setType(this.selectedItemId);
		}

	}

	public final void onSignal(TextField field) {
		if (this.inputs.matches(field, (short) 1)) {
			this.ownerName = field.getValue(0);
			this.notifier.confirm(new StringBuffer().append("Сменить владельца на ").append(this.ownerName).toString(), (short) 1);
		} else {
			super.onSignal(field);
		}

	}

	public final void onNotify(short code) {
		if (code == 1) {
			QueryBuilder query;
			(query = new QueryBuilder("cio")).put("id", this.selectedItem.id);
			query.putEncoded("n", this.ownerName);
			this.requestSender.send(query);
		}

	}

	public final void onChat(ItemList menu, String choice) {
		if (menu == this.buttons) {
			if (choice.equals("Создать вещь")) {
				this.showItemTypeDialog((short) -1);
			} else {
				super.onChat(menu, choice);
			}
		} else if (menu == this.itemMenu) {
			if (choice.equals("Сменить тип")) {
				this.showItemTypeDialog((short) -2);
			} else if (choice.equals("Сменить владельца")) {
				this.navigator.show(this.inputs.get((short) 1));
			}
		}

	}

	protected final void onItemSelected(int index, String label) {
		this.selectedItem = this.items[index];
		// Locked items open no menu, so their type and owner cannot be changed here.
		if (!this.selectedItem.locked) {
			this.fillMenu(this.itemMenu);
		}

	}

	protected final void fillMenu(ItemList menu) {
		if (menu == this.buttons) {
			ObjectList entries;
			// Base buttons are added first and "Создать вещь" is appended after them.
			super.addButtons(entries = new ObjectList());
			entries.add("Создать вещь");
			this.buttons.setItems(entries);
		}

		menuFactory.fill(menu);
	}

	protected final void sendPage(int offset, int count) {
		// The offset is only recorded here. currentPage changes in loadItems once the reply
		// arrives.
		this.pageOffset = offset;
		QueryBuilder query;
		(query = new QueryBuilder("gei")).put("pl", offset);
		query.put("c", count);
		this.requestSender.send(query);
	}

	private void showItemTypeDialog(short code) {
		ItemOption[] options = ItemCatalog.getOptions(5);
		ObjectList args;
		(args = new ObjectList(4)).add(options);
		// The second value of the pair is the code that onData later branches on, -1 or -2.
		args.add(new ShortPair((short) 50, code));
		args.add("Выберите тип вещи");
		args.add("Выбрать данный тип вещи");
		this.packetSender.sendRequest((short) 66, (short) 1, args, true);
	}

	// Reads the page header followed by the item entries.
	private void loadItems(ByteReader reader) {
		// The header is a signed short total, followed by an unsigned short count of entries on
		// this page.
		this.totalCount = reader.readShort();
		this.items = new ItemEntry[reader.readUnsignedShort()];

		for (int i = 0; i < this.items.length; ++i) {
			ItemEntry entry;
			(entry = new ItemEntry()).id = reader.readInt();
			entry.owner = reader.readString();
			entry.setType(reader.readShort());
			entry.locked = reader.readBoolean();
			this.items[i] = entry;
		}

		super.setItems(this.items, true);
		this.currentPage = this.pageOffset;
	}
}
