/*
 * Shows a two-entry menu and sends the matching server requests. Entry 0 sends "shma" directly,
 * and entry 1 checks resourceCount2 and opens screen 47. handleServer with code 2 turns a packet
 * of unit records into a "tuma" request. onResponse handles replies to both commands by updating
 * shared GameState and showing screen 2 at the point read from the reply.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

public class TownMenu implements ScreenListener {
	/**
	 * Index of the highlighted entry in menuItems, set by keys with wrap-around and by pointer
	 * rows.
	 */
	private int selectedIndex;
	private final String[] menuItems;

	public TownMenu() {
		this.menuItems = new String[]{"Перейти к арене", "Отправить юнитов"};
	}

	@Override
	public final void handleServer(final short code, final Packet packet) {
		GameClient.showTitle("Выбрать");
		GameClient.showInput("Массовая арена", true);
		// Code 1 resets the highlight. Code 2 expects every packet element to be an ItemRecord and
		// sends their unit ids under key "un".
		if (code == 1) {
			this.selectedIndex = 0;
			return;
		}
		if (code == 2) {
			final int[] array = new int[packet.size()];
			for (int i = 0; i < packet.size(); ++i) {
				array[i] = ((ItemRecord) packet.get(i)).unit.id;
			}
			final Request request;
			(request = new Request("tuma")).put("un", array);
			GameClient.setSessionInfo(request);
		}
	}

	@Override
	public final void update() {
	}

	@Override
	public final void onResponse(final DataReader reader, final String command) {
		// The reply is read in a fixed order: a point, an int that becomes counter1 (the old value
		// moves to counter2), then state and area data. Only "tuma" replies use up one of
		// resourceCount2.
		if (command == "tuma" || command == "shma") {
			if (command == "tuma") {
				--GameState.resourceCount2;
			}
			GameState.counter5 = -1;
			final GridPoint point = GridPoint.readPoint(reader);
			GameState.counter2 = GameState.counter1;
			GameState.counter1 = reader.readInt();
			GameUtil.applyState(reader);
			GameUtil.applyArea(reader, point);
			final Packet packet = new Packet(1);
			packet.add(point);
			GameClient.showScreen((short) 2, (short) 2, packet, false);
		}
	}

	@Override
	public final void draw(final Canvas canvas, final int width, final int height, final int top) {
		int rowY = top;
		canvas.setColor(GameData.textColor);
		// The marker goes on the selected row, one tileSize per entry, matching the rows drawn
		// below.
		canvas.drawText(GameUtil.selectionMarker, 2, top + GameData.tileSize * this.selectedIndex);
		final int textX = GameData.roomLimit + 4 + GameData.areaHeight;
		for (int i = 0; i < this.menuItems.length; ++i) {
			canvas.drawText(this.menuItems[i], textX, rowY);
			if (this.menuItems[i].equals("Отправить юнитов")) {
				// the send entry is followed by an icon and its cost
				final int iconX = textX + GameUtil.lookupString(this.menuItems[i], GameClient.chatPanel) + GameData.areaHeight;
				canvas.drawIcon(1, iconX, rowY);
				final int costX = iconX + GameUtil.lookupNumber(1);
				canvas.drawText(GameUtil.costLabel, costX, rowY);
			}
			rowY += GameData.tileSize;
		}
	}

	@Override
	public final void onPress(final KeyEvent keyEvent) {
		switch (keyEvent.code) {
			case 0: {
				this.activateSelected();
				break;
			}
			case 2: {
				this.moveSelection(-1);
				break;
			}
			case 4: {
				this.moveSelection(1);
				break;
			}
		}
	}

	@Override
	public final void onRelease(final KeyEvent keyEvent) {
		// Code 9 activates the selected entry and code 10 leaves the screen.
		if (keyEvent.code == 9) {
			this.activateSelected();
		} else if (keyEvent.code == 10) {
			GameClient.popScreen();
		}
	}

	@Override
	public final void onInputSubmit(final InputForm inputForm) {
	}

	@Override
	public final void onScroll(final PointerEvent pointerEvent) {
		final int length = this.menuItems.length;
		final int row;
		// Rows are tileSize tall from y 0; a row past the last entry is ignored, and a hit both
		// selects and activates.
		if ((row = pointerEvent.y / GameData.tileSize) < length) {
			this.selectedIndex = row;
			this.activateSelected();
		}
	}

	@Override
	public final void onMouse(final ScrollEvent scrollEvent) {
	}

	@Override
	public final void onSelect(final short code) {
	}

	@Override
	public final void onMenuAction(final ChoiceMenu choiceMenu, final String command) {
	}

	private void activateSelected() {
		final String item;
		if ((item = this.menuItems[this.selectedIndex]).equals("Отправить юнитов")) {
			// Sending units needs resourceCount2 above zero; the "tuma" reply takes one away.
			if (GameState.resourceCount2 <= 0) {
				GameClient.showMessage("Недостаточно кристаллов");
				return;
			}
			final Packet packet;
			(packet = new Packet(4)).addInt(21);
			packet.addInt(2);
			packet.add((Object) null);
			packet.add(new UnitSpec(5, 0, 0, true));
			GameClient.showScreen((short) 47, (short) 1, packet, true);
		} else if (item.equals("Перейти к арене")) {
			GameClient.sendCommand("shma");
		}
	}

	private void moveSelection(final int delta) {
		final int length;
		if ((length = this.menuItems.length) == 0) {
			return;
		}
		this.selectedIndex += delta;
		// The loops wrap any delta into range; with two entries, index 0 and delta -1 give 1.
		while (this.selectedIndex < 0) {
			this.selectedIndex += length;
		}
		while (this.selectedIndex >= length) {
			this.selectedIndex -= length;
		}
	}
}
