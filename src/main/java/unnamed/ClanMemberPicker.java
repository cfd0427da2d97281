/*
 * Lets the user pick a clan member's name from a list fetched from the server, then forwards that
 * name inside a scenario. init with code 1 stores the scenario, prompt and includeSelf flag and
 * sends "gcm". onResponse fills playerNames and the list items in parallel. Selecting an item
 * opens a confirm dialog with code 1, and onConfirm appends the chosen name to scenario.data and
 * sends the scenario on.
 */
package unnamed;

public final class ClanMemberPicker extends SelectableMenu {
	private ArmyScenario scenario;
	private boolean includeSelf;
	private String prompt;
	private String selectedName;
	private String[] playerNames = new String[0];
	
	public ClanMemberPicker(GameContext2 context) {
		super(context);
	}

	public final void init(short requestCode, ObjectList args) {
		if (requestCode == 1) {
			this.scenario = (ArmyScenario) args.get(0);
			this.prompt = (String) args.get(1);
			this.includeSelf = args.getBoolean(2);
			titleBar.setTitle("\u0412\u044b\u0431\u0435\u0440\u0438\u0442\u0435 \u0438\u0433\u0440\u043e\u043a\u0430", false);
			super.setScrollSteps(new BaseOptions());
			sender.send("gcm");
		}
	}

	public final void onResponse(PacketReader in, String command) {
		if (command == "gcm") {
			short rawCount = in.readSmallShort();
			// Without self, one slot is held back for the player's own name being skipped: a count
			// of 5 gives 4 slots.
			int newLength = this.includeSelf ? (int) rawCount : rawCount - 1;
			this.playerNames = new String[newLength];
			Fragment[] items = new Fragment[newLength];
			int cursor = 0;
			// cursor indexes both arrays together, so list item i and playerNames[i] always name
			// the same player.
			for (int i = 0; i < rawCount; i++) {
				String name = in.readString();
				if (this.includeSelf || !name.equals(this.player.nickname)) {
					this.playerNames[cursor] = name;
					items[cursor] = new TextFragment(name);
					cursor++;
				}
			}
			super.setItems(items, true);
		}
	}

	public final void onConfirm(short requestCode) {
		if (requestCode == 1) {
			this.scenario.data.add(this.selectedName);
			this.navigator.send(this.scenario);
		}
	}

	protected final void onItemSelected(int index, String name) {
		// index is the list position, which maps straight into playerNames because both were
		// filled with the same cursor.
		this.selectedName = this.playerNames[index];
		this.dialogs.show(new StringBuffer().append(this.prompt).append(" ").append(this.selectedName).toString(), (short) 1);
	}
}
