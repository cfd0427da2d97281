/*
 * Shows nine clan rights as toggles, each tied to one bit of an int mask, and lets the user edit
 * another member's mask and submit it. init picks the mode and mask and sets each toggle's state
 * from its bit. onItemSelected flips the toggle and the bit together, then compares the mask with
 * the member's stored id to track unsaved changes. handleCommand 1 sends "cucr" with the member
 * header and mask. When the reply arrives, the mask becomes the new stored id and the change flag
 * clears.
 */
package unnamed;

public final class ClanRightsEditor extends SelectableMenu {
	private ToggleFragment[] rightItems;
	private LabelItem memberInfo;
	/**
	 * Only true in the member mode, the one mode where rights can be toggled and submitted.
	 */
	private boolean viewingOther;
	private boolean rightsChanged;
	/**
	 * Working copy of the mask; in member mode memberInfo.id holds the last confirmed value to
	 * compare against.
	 */
	private int rightsMask;
	
	public ClanRightsEditor(GameContext2 context) {
		super(context);
		// each right is one bit of the rights mask
		this.rightItems = new ToggleFragment[] {
			createRight(1, "\u041f\u0440\u0438\u0433\u043b\u0430\u0448\u0435\u043d\u0438\u044f \u0432 \u043a\u043b\u0430\u043d"), 
			createRight(2, "\u0418\u0441\u043a\u043b\u044e\u0447\u0435\u043d\u0438\u0435 \u0438\u0437 \u043a\u043b\u0430\u043d\u0430"),
			createRight(4, "\u041a\u043b\u0430\u043d\u043e\u0432\u0430\u044f \u0440\u0430\u0441\u0441\u044b\u043b\u043a\u0430"),
			createRight(8, "\u041e\u0431\u0437\u043e\u0440 \u0441\u043e\u043a\u043b\u0430\u043d\u043e\u0432\u0446\u0435\u0432 \u043d\u0430 \u043a\u0430\u0440\u0442\u0435"), 
			createRight(16, "\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u0438\u0441\u0442\u043e\u0440\u0438\u0438 \u043d\u0430\u043f\u0430\u0434\u0435\u043d\u0438\u0439"), 
			createRight(32, "\u041f\u0435\u0440\u0435\u0434\u0430\u0447\u0430 \u043a\u043b\u0430\u043d\u043e\u0432\u044b\u0445 \u0432\u0435\u0449\u0435\u0439"), 
			createRight(64, "\u0423\u043b\u0443\u0447\u0448\u0435\u043d\u0438\u0435 \u043a\u043b\u0430\u043d\u043e\u0432\u044b\u0445 \u0437\u0434\u0430\u043d\u0438\u0439"), 
			createRight(128, "\u041f\u0440\u043e\u0441\u043c\u043e\u0442\u0440 \u043a\u043e\u043e\u0440\u0434\u0438\u043d\u0430\u0442 \u0437\u0430\u043c\u043a\u043e\u0432"),
			createRight(256, "\u0418\u0437\u043c\u0435\u043d\u0435\u043d\u0438\u0435 \u043f\u0440\u0430\u0432 \u0441\u043e\u043a\u043b\u0430\u043d\u043e\u0432\u0446\u0435\u0432")};
	}

	public final void init(short requestCode, ObjectList args) {
		// Code -1 reads your own mask from player.kills. Code -2 reads a member's mask from the id of
		// args[0].
		if (requestCode == -1 || requestCode == -2) {
			this.viewingOther = requestCode == -2;
			if (requestCode == -1) {
				this.rightsMask = this.player.kills;
			} else if (requestCode == -2) {
				this.memberInfo = (LabelItem) args.get(0);
				this.rightsMask = this.memberInfo.id;
			}
			// Reopening the screen drops any pending edit state from a previous visit.
			this.rightsChanged = false;
			String caption = this.viewingOther 
					? "\u041f\u0440\u0430\u0432\u0430 \u0438\u0433\u0440\u043e\u043a\u0430 \u0432 \u043a\u043b\u0430\u043d\u0430" 
					: "\u0412\u0430\u0448\u0438 \u043f\u0440\u0430\u0432\u0430 \u0432 \u043a\u043b\u0430\u043d\u0435";
			titleBar.setTitle(caption, false);
			for (int i = 0; i < this.rightItems.length; i++) {
				ClanRightItem right = (ClanRightItem) this.rightItems[i].item;
				// Each right is one bit, so this tests a single flag: mask 5 (1+4) turns on the
				// first and third toggles only.
				this.rightItems[i].expanded = GameUtils.hasAllFlags(this.rightsMask, right.rightFlag);
			}
			super.setScrollSteps(new BaseOptions());
			super.setItems(this.rightItems, this.viewingOther);
		}
	}

	public final void onResponse(PacketReader e, String command) {
		if (command == "cucr") {
			// Makes the sent mask the new baseline, so later toggles in onItemSelected compare
			// against the saved value.
			this.memberInfo.id = this.rightsMask;
			this.rightsChanged = false;
			this.dialogs.showMessage("\u0423\u0441\u043f\u0435\u0448\u043d\u043e \u0441\u0434\u0435\u043b\u0430\u043d\u043e");
		}
	}

	public final void handleCommand(short cmdId) {
		if (cmdId == 1) {
			// Nothing is sent in own-rights mode or when the mask equals the member's original.
			if (this.viewingOther && this.rightsChanged) {
				RequestBuilder request = new RequestBuilder("cucr");
				request.setEncoded("tar", this.memberInfo.header);
				request.setInt("r", this.rightsMask);
				this.sender.send(request);
			}
		} else if (cmdId == 2) {
			navigator.back();
		}
	}

	public final SoftKeyTexts getMenu() {
		SoftKeyTexts texts = super.getMenu();
		// The confirm key text appears only while there are unsaved changes; otherwise the left
		// key is blank.
		texts.leftText = this.rightsChanged ? "\u041f\u043e\u0434\u0442\u0432\u0435\u0440\u0434\u0438\u0442\u044c" : "";
		return texts;
	}

	protected final void onItemSelected(int index, String name) {
		// Your own rights are shown read-only.
		if (!this.viewingOther) {
			return;
		}
		ToggleFragment toggle = this.rightItems[index];
		ClanRightItem right = (ClanRightItem) toggle.item;
		int flag = right.rightFlag;
		// the right with bit 256 may only be changed by a player holding bit 16
		if (flag == 256 && !this.player.hasFlag(16)) {
			this.dialogs.showMessage("\u0412\u044b \u043d\u0435 \u043c\u043e\u0436\u0435\u0442\u0435 \u0438\u0437\u043c\u0435\u043d\u044f\u0442\u044c \u044d\u0442\u043e \u043f\u0440\u0430\u0432\u043e");
			return;
		}
		toggle.toggle();
		// XOR flips only this bit: mask 5 with flag 4 gives 1, and selecting again gives 5.
		this.rightsMask ^= flag;
		// Compared with the original rather than set to true, so toggling a bit twice clears the
		// pending change.
		this.rightsChanged = this.rightsMask != this.memberInfo.id;
	}

	private ToggleFragment createRight(int flag, String title) {
		// Wraps a ClanRightItem so init and onItemSelected can read its bit back through
		// toggle.item.
		return new ToggleFragment(GameUtils.confirm, GameUtils.cancel, new ClanRightItem(this, flag, title));
	}
}
