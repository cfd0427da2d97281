/*
 * Decodes server packets into the shared PlayerState. load reads a full player record and
 * loadPartial a shorter header. Both then refill the object list and read a square map region
 * around a point taken from the packet, and they return that point. Each read advances the reader,
 * so the order of reads must match the packet layout exactly.
 */
package unnamed;

public final class StateReader {

	private final PlayerState state;
	private final ProfileStore view;

	public StateReader(PlayerState state, ProfileStore view) {
		this.state = state;
		this.view = view;
	}

	public final Point load(PacketReader reader) {

		state.food = reader.readShort();
		state.selectedUnit = reader.readInt32();
		state.targetId = reader.readByte();
		// read and discarded
		GameUtils.readReserved(reader);

		// The inventory, bank and stats switch to the new unit before readRegion fills the bank;
		// clan and market are emptied for the cells read below.
		state.inventory.select(state.selectedUnit);
		state.bank.select(state.selectedUnit);
		// For unit 0 the list is emptied because readCells adds back each owned land of type 4.
		if (state.selectedUnit == 0) {
			state.unit.clear();
		}

		state.clan.reset();
		state.market.clear();
		state.stats.select(state.selectedUnit);

		state.gold = reader.readInt32();
		state.stone = reader.readInt32();
		state.coins = reader.readShort();

		state.tick = reader.readInt();

		state.iron = reader.readInt32();
		state.nickname = reader.readString();
		state.clanName = reader.readString();
		state.position = GameUtils.readPoint(reader);
		state.reserve = reader.readSmallShort();
		state.cooldown = reader.readSmallShort();
		state.timer = reader.readSmallShort();

		state.phase = reader.readShort();
		// One byte per slot of the existing array; the packet does not give the count.
		for (int i = 0; i < state.unitLevels.length; ++i) {
			state.unitLevels[i] = (short) reader.readByte();
		}

		state.email = reader.readString();

		state.rank = reader.readByte();
		state.score = reader.readByte();

		state.unitMask = reader.readInt();

		state.kills = reader.readInt();
		state.roleFlags = reader.readInt32();

		state.attempts = reader.readShort();

		// read and discarded
		reader.readBoolean();

		readObjects(reader);

		Point focus = GameUtils.readPoint(reader);
		readRegion(reader, focus);

		return focus;
	}

	public final Point loadPartial(PacketReader reader, boolean headerOnly, boolean includeAlert) {
		// Unless headerOnly is set, a leading byte is skipped.
		if (!headerOnly) {
			reader.readByte();
		}

		int oldLevel = state.wood;

		state.selectedUnit = reader.readInt32();
		state.gold = reader.readInt32();
		state.wood = reader.readByte();

		Point pin = GameUtils.readPoint(reader);

		// read and discarded
		GameUtils.readReserved(reader);

		readObjects(reader);
		readRegion(reader, pin);
		return pin;
	}

	public final void readRegion(PacketReader reader, Point center) {

		// Integer halving: gems 9 gives half 4 and a 9x9 box of 81 cells, while gems 10 gives half
		// 5 and an 11x11 box.
		int half = view.getGems() / 2;
		Point minPoint = new Point(center.x - half, center.y - half);
		Point maxPoint = new Point(center.x + half, center.y + half);

		SegmentChain chain = new SegmentChain();
		Segment2 bbox = new Segment2(minPoint, maxPoint);
		chain.add(bbox);

		readCells(reader, chain);
	}

	public final void readCells(PacketReader reader, SegmentChain segments) {

		// One int per cell, row by row with inclusive bounds; each cell's flags go into market and
		// the cell is assigned to the selected unit in clan.
		for (int zz = 0; zz < segments.size(); ++zz) {
			Segment2 bbox = segments.get(zz);
			Point minPoint = bbox.getStart();
			Point maxPoint = bbox.getEnd();

			for (int y = minPoint.y; y <= maxPoint.y; ++y) {
				for (int x = minPoint.x; x <= maxPoint.x; ++x) {
					Point cell = new Point(x, y);
					int flags = reader.readInt();

					state.market.put(cell, flags);
					state.clan.assign(state.selectedUnit, cell);
				}
			}
		}

		//------------ army list
		int cntArmies = reader.readByte();

		// Army labels are keyed by kind; land entries below look them up by align.
		for (int zz = 0; zz < cntArmies; ++zz) {
			int kind = reader.readInt32();
			String title = reader.readString();
			String subtitle = reader.readString();

			LabelPair pair = new LabelPair(title, subtitle);
			state.army.put(kind, pair);
		}

		// ---buildings
		short nBuildings = reader.readShort();

		for (int zz = 0; zz < nBuildings; ++zz) {
			UnitBinding bx = GameUtils.readUnit(reader);
			GameUtils.addUnitEntry(state, bx);
		}

		short nLand = reader.readSmallShort();

		for (int zz = 0; zz < nLand; ++zz) {
			Point point = GameUtils.readPoint(reader);
			int align = reader.readInt32();
			short capacity = (short) reader.readByte();
			short groups = reader.readSmallShort();
			int upkeep = reader.readInt();

			String attrs = reader.readString();
			// An align with no army entry leaves pair null, and reading its title then throws.
			LabelPair pair = state.army.get(align);

			String title = pair.title;
			String subtitle = pair.detail;

			TerrainInfo base = new TerrainInfo(capacity, title, subtitle, groups, upkeep, attrs);
			state.bank.put(state.selectedUnit, point, base);

			// Only for unit 0: land of type 4 whose owner equals the player's nickname is added to
			// state.unit.
			if (state.selectedUnit == 0 && base.type == 4 && base.owner.equals(state.nickname)) {
				state.unit.add(point);
			}
		}
	}

	public final void readObjects(PacketReader reader) {
		ObjectList cities = state.getSelected();
		// Emptied first, so the selected list holds only what this packet sends.
		cities.clear();

		short cnt = reader.readSmallShort();
		for (int zz = 0; zz < cnt; ++zz) {
			UnitBinding bindRecord = GameUtils.readUnit(reader);
			GameUtils.addUnitEntry(state, bindRecord);
		}
	}

}
