/*
 * Shows details for one deal or for a pair of players. onData with source -1 takes a LogRow and
 * posts gudei with its kind; source -2 builds a LogRow from two player ids and posts cpmh with
 * both. Either reply is parsed by the same code in onText into a DuelResultRow listed beneath the
 * row. Code 1 shows a prompt tagged 1, and onNotify for it posts fude, whose reply sets the row's
 * type to 2 and flushes the channel.
 */
package unnamed;

public final class DealInfoScreen extends ListScreen {
	private LogRow selectedDeal;
	private DuelResultRow selectedDetails;

	public DealInfoScreen(ContextBundle b) {
		super(b);
	}

	public void onData(short source, ObjectList items) {
		if (source == -1) {
			selectedDeal = (LogRow) items.getAt(0);
			session.setSoftKeys("", "Назад", "");
			world.setTitle("Информация о сделке", false);
			QueryBuilder query = new QueryBuilder("gudei");
			query.put("id", selectedDeal.kind);
			map.post(query);
		} else if (source == -2) {
			int playerId1 = items.getIntAt(0);
			int playerId2 = items.getIntAt(1);
			session.setSoftKeys("", "Назад", "");
			world.setTitle("Проверка игроков", false);
			selectedDeal = new LogRow(playerId1, playerId2);
			QueryBuilder query = new QueryBuilder("cpmh");
			query.put("fid", playerId1);
			query.put("sid", playerId2);
			map.post(query);
		}
	}

	public void onText(ByteReader reader, String tag) {
		if (tag == "gudei" || tag == "cpmh") {
			int dealId = selectedDeal.kind;
			DuelResultRow details = new DuelResultRow();
			// The read order must match the reply layout: two booleans, a percent, then an int.
			details.passwordMatch = reader.readBoolean();
			details.emailMatch = reader.readBoolean();
			details.matchPercent = reader.readPercent();
			details.count = reader.readInt();
			details.dealId = dealId;
			selectedDetails = details;
			LayoutElement[] items = { selectedDeal, selectedDetails };
			super.setItems(items, false);
		} else if (tag == "fude") {
			selectedDeal.rowType = 2;
			channel.flush();
		}
	}

	public void onCode(short code) {
		if (code == 1) {
			players.showMessage("Оштрафовать", (short) 1);
		} else {
			super.onCode(code);
		}
	}

	public void onNotify(short code) {
		if (code == 1) {
			QueryBuilder query = new QueryBuilder("fude");
			query.put("id", selectedDeal.kind);
			map.post(query);
		}
	}

	protected void onItemSelected(int index, String label) {
	}
}
