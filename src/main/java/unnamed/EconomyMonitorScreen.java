package unnamed;

/**
 * Read-only list. Selecting a row does nothing, and the "Фильтр" command is swallowed.
 */
public final class EconomyMonitorScreen extends PagedMenu {
	private EmptyLine[] filters;
	
	public EconomyMonitorScreen(GameContext2 context) {
		super(context);
	}
	
	public final void openForm(short formId, ObjectList args) {
		if (formId == 1) {
			gameScreen.show("Мониторинг экономики", false);
			super.setPageInfo(new PageInfo(screenLayout.getContentArea()));
			super.resetOffset();
		}
	}
	
	public final void handleCommand(PacketReader reader, String command) {
		if (command == "gemd") {
			PacketReader reader2 = reader;
			EconomyMonitorScreen self = this;
			// Here the total is read as an int, while the other screens read a short.
			self.totalItems = reader2.readInt();
			self.filters = new EmptyLine[reader2.readSmallShort()];
			for (int i = 0; i < self.filters.length; i++) {
				EmptyLine[] array = self.filters;
				PacketReader reader3 = reader2;
				EmptyLine line = new EmptyLine();
				// Every field is read in order, even though none is kept, so that the next row
				// starts at the right place.
				reader3.readByte();
				Stats stats;
				Textures.format(stats = GameUtils.readStats(reader3), true, false);
				boolean hasSecond;
				// The second stats block is present only when this flag is true.
				if (hasSecond = reader3.readBoolean()) {
					Stats secondStats;
					Textures.format(secondStats = GameUtils.readStats(reader3), true, false);
				}
				reader3.readSmallShort();
				reader3.readInt();
				reader3.readInt();
				array[i] = line;
			}
			self.applyItems(self.filters, true);
			self.currentPage = self.offset;
		}
	}
	
	public final void onCommand(ActionMenu menu, String label) {
			// "Фильтр" is consumed here. Every other label goes to the base menu.
			if (menu == super.commands && !label.equals("Фильтр")) {
				super.onCommand(menu, label);
			}
	}
	
	protected final void onItemSelected(int index, String s) {}

	protected final void onAction(ActionMenu menu) {
		if (menu == super.commands) {
			ObjectList object;
			super.addCommands(object = new ObjectList());
			object.add((Object) "Фильтр");
			super.commands.setLines(object);
		}

		menuFactory.open(menu);
	}
	
	protected final void onPageChanged(int offset, int channel) {
			LinkRequest request;
			(request = new LinkRequest("gemd")).setInt("pl", offset);
			request.setInt("c", channel);
	}
	
	// Hands the loaded rows to the base list.
	private void applyItems(ListEntry[] items, boolean refresh) {
		super.setItems(items, refresh);
	}
}
