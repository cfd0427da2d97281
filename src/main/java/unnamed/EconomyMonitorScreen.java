/*
 * Shows a paged economy-monitor list. onPageChanged sends "gemd" with an offset and a count, and
 * onResponse walks each record of the reply, making one row per record before handing the rows to
 * the base list. The commands menu is the base commands plus a Фильтр entry.
 */
package unnamed;

public final class EconomyMonitorScreen extends PagedMenu {
	private EmptyLine[] filters;
	
	public EconomyMonitorScreen(GameContext2 context) {
		super(context);
	}
	
	public final void init(short formId, ObjectList args) {
		if (formId == 1) {
			titleBar.setTitle("Мониторинг экономики", false);
			super.setPageInfo(new ScaledOption(settings.getContentArea()));
			super.resetOffset();
		}
	}
	
	public final void onResponse(PacketReader reader, String command) {
		if (command == "gemd") {
			// The total is read as an int here, where the other list screens read a short.
			totalItems = reader.readInt();
			filters = new EmptyLine[reader.readSmallShort()];
			for (int i = 0; i < filters.length; i++) {
				EmptyLine[] array = filters;
				EmptyLine line = new EmptyLine();
				// Each record is consumed in a fixed order: a byte, a stats block, a flag, a
				// second stats block only when the flag is true, a small short and two ints.
				// Skipping any read shifts every later record.
				reader.readByte();
				Stats stats;
				Stats.format(stats = GameUtils.readStats(reader), true, false);
				boolean hasSecond;
				if (hasSecond = reader.readBoolean()) {
					Stats secondStats;
					Stats.format(secondStats = GameUtils.readStats(reader), true, false);
				}
				reader.readSmallShort();
				reader.readInt();
				reader.readInt();
				array[i] = line;
			}
			applyItems(filters, true);
			// currentPage takes the requested offset only after the rows are applied.
			currentPage = offset;
		}
	}
	
	public final void onCommand(TextBlock menu, String label) {
			// Only commands-menu labels other than Фильтр reach the base handler.
			if (menu == super.commands && !label.equals("Фильтр")) {
				super.onCommand(menu, label);
			}
	}
	
	protected final void onItemSelected(int index, String s) {}

	protected final void onAction(TextBlock menu) {
		if (menu == super.commands) {
			ObjectList object;
			super.addCommands(object = new ObjectList());
			object.add("Фильтр");
			super.commands.setLines(object);
		}

		menuFactory.show(menu);
	}
	
	protected final void onPageChanged(int offset, int channel) {
			RequestBuilder request;
			(request = new RequestBuilder("gemd")).setInt("pl", offset);
			request.setInt("c", channel);
			sender.send(request);
	}
	
	// Hands the loaded rows to the base list.
	private void applyItems(Fragment[] items, boolean refresh) {
		super.setItems(items, refresh);
	}
}
