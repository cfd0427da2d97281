/*
 * Shows the clan's treasury and a list of records fetched with "gcls", and lets the player deposit
 * gold. init with code 1 sends the request. The reply is parsed into a Block kept in clanInfo and
 * rendered by buildClanPanel, which refresh also calls. Selecting the treasury row opens a number
 * form. A valid amount is sent as "dct", and its reply moves that amount locally from player.gold
 * to clanInfo.x. Selecting any other row finds the record by type name and navigates with the
 * block and record.
 */
package unnamed;

public final class ClanTreasuryDeposit extends SelectableMenu {
	/**
	 * Checked by identity in onNumberEntered to tell this form apart.
	 */
	private final TextInputForm depositItem = new TextInputForm(
			6, 
			"\u041f\u043e\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0437\u043e\u043b\u043e\u0442\u043e \u043a\u0430\u0437\u043d\u044b");
	/**
	 * Kept from sending "dct" until its reply so the local update applies the same amount that was
	 * requested.
	 */
	private int depositAmount;
	/**
	 * Set only by the "gcls" reply; buildClanPanel, onItemSelected and the "dct" handler all read
	 * it.
	 */
	private Block clanInfo;
	
	public ClanTreasuryDeposit(GameContext2 context) {
		super(context);
	}

	public final void init(short requestCode, ObjectList args) {
		if (requestCode == 1) {
			titleBar.setTitle("\u0421\u043e\u0441\u0442\u043e\u044f\u043d\u0438\u0435 \u043a\u043b\u0430\u043d\u0430", true);
			super.setScrollSteps(new BaseOptions());
			sender.send("gcls");
		}
	}

	public final void refresh() {
		buildClanPanel();
	}

	public final void onResponse(PacketReader in, String command) {
		if (command == "dct") {
			// Local bookkeeping mirrors the deposit without fetching the clan state again.
			player.gold -= depositAmount;
			clanInfo.x += depositAmount;			
			buildClanPanel();
			dialogs.showMessage("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0441\u0434\u0435\u043b\u0430\u043d\u043e");
		} else if (command == "gcls") {
			Block block = new Block();
			// Reply layout: two ints, one byte for kind, then a one-byte record count followed by
			// that many records.
			block.x = in.readInt32();
			block.y = in.readInt32();
			block.kind = (short) in.readByte();
			byte count = in.readByte();
			block.records = new Record[count];
			for (int i = 0; i < count; i++) {
				block.records[i] = Record.read(in);
			}
			clanInfo = block;
			buildClanPanel();
		}
	}

	public final void onNumberEntered(TextInputForm form) {
		if (form == depositItem) {
			depositAmount = depositItem.getNumber(0);
			// Zero and negative amounts are rejected before the balance check.
			if (depositAmount <= 0) {
				dialogs.showMessage("\u041d\u0435\u0434\u043e\u043f\u0443\u0441\u0442\u0438\u043c\u043e\u0435 \u0437\u043d\u0430\u0447\u0435\u043d\u0438\u0435");
				return;
			}
			if (player.gold < depositAmount) {
				dialogs.showMessage("\u041d\u0435\u0434\u043e\u0441\u0442\u0430\u0442\u043e\u0447\u043d\u043e \u0437\u043e\u043b\u043e\u0442\u0430");
				return;
			}
			RequestBuilder request = new RequestBuilder("dct");
			request.setInt("gc", depositAmount);
			sender.send(request);
		}
	}

	protected final void onItemSelected(int index, String name) {
		// Matches the name given to the treasury BlockFragment in buildClanPanel.
		if (name.equals("\u041a\u0430\u0437\u043d\u0430")) {
			screen.showOverlay(depositItem);
		} else {
			Record record = null;
			// The first record with a matching type name wins, so rows sharing a type name all
			// open that first record.
			for (int i = 0; i < clanInfo.records.length; i++) {
				Record candidate = clanInfo.records[i];
				if (candidate.typeName().equals(name)) {
					record = candidate;
					break;
				}
			}
			if (record != null) {
				ObjectList args = new ObjectList(2);
				args.add(clanInfo);
				args.add(record);
				navigator.send((short) 83, (short) 1, args, true);
			}
		}
	}

	private void buildClanPanel() {
		ObjectList items = new ObjectList();

		StepBuilder treasuryPanel = new StepBuilder();
		// x is shown as treasury gold and y beside the crystal image.
		treasuryPanel.addIntProperty("\u041a\u0430\u0437\u043d\u0430", clanInfo.x);
		treasuryPanel.addImage(GameUtils.gold);
		treasuryPanel.addSpace();
		treasuryPanel.addNumber(clanInfo.y);
		treasuryPanel.addImage(GameUtils.crystal);
		items.add(new BlockFragment("\u041a\u0430\u0437\u043d\u0430", treasuryPanel));

		for (int i = 0; i < clanInfo.records.length; i++) {
			Record record = clanInfo.records[i];
			StepBuilder panel = new StepBuilder();
			// Each record row shows its code next to the level image, labeled by its type name.
			panel.addIntProperty(record.typeName(), record.code);
			panel.addImage(GameUtils.level);
			items.add(new BlockFragment(record.typeName(), panel));
		}

		// The list is rebuilt from scratch on each call, so repeat calls replace the previous
		// rows.
		super.setItemsFrom(items, true);
	}
}
