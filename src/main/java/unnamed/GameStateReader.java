package unnamed;

/**
 * Reads game state updates from packets and updates the game state
 * accordingly. Each read returns the grid location sent with the update.
 */
public final class GameStateReader
{
    private final GameState gameState;
    private final ProfileRecord viewport;

    public GameStateReader(final GameState gameState, final ProfileRecord viewport)
    {
        this.gameState = gameState;
        this.viewport = viewport;
    }

    /**
     * Reads a state update from a packet. The profile data is read as well
     * when the player id is 0 or full is true. Then the pending units, the
     * grid location and the tiles, item infos, armies and structures around
     * it are read.
     * Returns the grid location read from the packet.
     */
    public final Point readFullState(final PacketReader in, final boolean full)
    {
        // Fields are read in the exact order the packet lays them out. Moving, adding or dropping
        // any read shifts every later field.
        gameState.turn = in.readShort();

        gameState.playerId = in.readInt();
        gameState.phase = in.readByte();
        gameState.record = RecordEntry.readFrom(in);

        // These are set before any armies or structures are read below, and those are filed under
        // gameState.playerId.
        gameState.armies.setCurrentPlayer(gameState.playerId);
        gameState.structures.setCurrentPlayer(gameState.playerId);

        // Player 0 rebuilds its castle list on every full read, because applyTileUpdates adds
        // castles only for player 0. The item info table is emptied next, so after a full read it
        // holds only the infos sent in this packet.
        if (gameState.playerId == 0)
        {
            gameState.castles.clear();
        }

        // erase previous item infos
        gameState.itemInfos.clear();

        //getting current profile data
        
        gameState.gold = in.readInt();
        gameState.crystals = in.readShort();
        gameState.mana = in.readByte();
        gameState.coins = in.readShort();
        // Unsigned, so 0 to 65535.
        gameState.rank = in.readUnsignedShort();

        //getting full profile data

        if ((gameState.playerId == 0) || (full == true))
        {
            // This block is present only for player 0 or a forced full read. The sender must use
            // the same condition, or every later field is misread.
            gameState.playerName = in.readString();
            gameState.allianceName = in.readString();
            gameState.capital = GameUtils.readPoint(in);
            gameState.maxArmies = in.readUnsignedByte();
            gameState.maxStructures = in.readUnsignedByte();
            gameState.tick = in.readShort();

            // One signed byte per bonus slot, widened to short (-128 to 127). The slot count comes
            // from the array length and must match the sender.
            for (int i = 0; i < gameState.bonuses.length; ++i)
            {
                gameState.bonuses[i] = (short)in.readByte();
            }

            gameState.motto = in.readString();
            gameState.morale = in.readByte();
            gameState.loyalty = in.readByte();

            // skipped value
            in.readByte();

            // The byte read just above is consumed only to keep the stream aligned. Wins and
            // losses are unsigned, 0 to 65535.
            gameState.wins = in.readUnsignedShort();
            gameState.losses = in.readUnsignedShort();
            gameState.score = in.readInt();

            // skipped values
            in.readShortArray();

            // This and the short array above are read only to advance past them.
            in.readBoolean();
        }

        //item info table

        applyItemUpdates(in);

        //grid location
        Point gridLocation = GameUtils.readPoint(in);

        // The tile square is centred on this location, so the location must come before the tile
        // block.
        applyPointUpdate(in, gridLocation);
            
        // This is the same Point that was used to centre the tile square.
        return gridLocation;
    }

    /**
     * Reads a partial state update from a packet.
     * Returns the grid location read from the packet.
     * <p>
     * Only the player id, gold, mana, grid location and record are read
     * before the pending units and the tiles around the location.
     * </p>
     * If standAlone is false, a leading byte is skipped. If keepPreviousMana
     * is true, the current mana is saved as the previous mana first.
     */
    public final Point readPartialState(final PacketReader in, final boolean standAlone, final boolean keepPreviousMana)
    {
        // Only a packet that is not stand-alone carries this leading byte.
        if (!standAlone)
        {
            in.readByte(); // flag record
        }

        if (keepPreviousMana)
        {
            // Saved before mana is overwritten below. Doing it after would make previousMana equal
            // the new value.
            gameState.previousMana = gameState.mana;
        }
        
        // This layout differs from the full one: there is no turn, phase or profile block, and the
        // location comes before the record. The item info table is not cleared here, so earlier
        // infos stay known.
        gameState.playerId = in.readInt();

        gameState.gold = in.readInt();
        // Signed byte, -128 to 127.
        gameState.mana = in.readByte();

        Point gridLocation = GameUtils.readPoint(in);

        gameState.record = RecordEntry.readFrom(in);
        
        applyItemUpdates(in);

        applyPointUpdate(in, gridLocation);

        return gridLocation;
    }

    public final void applyPointUpdate(final PacketReader in, final Point pnt)
    {
        // Worked example: a view size of 9 gives a half of 4, so x-4..x+4 and y-4..y+4. That is 9
        // tiles per side and 81 tiles read. A size of 8 also gives a half of 4 and 9 tiles per
        // side.
        final int VIEW_SIZE = viewport.getThirdValue(); // viewport square

        final int VISIBLE_SIDE = VIEW_SIZE / 2;

        final int SCREEN_SIDE = VIEW_SIZE / 2;
        
        Point start = new Point(pnt.x - VISIBLE_SIDE,
                                        pnt.y - VISIBLE_SIDE);
    
        Point end = new Point(pnt.x + SCREEN_SIDE,
                                      pnt.y + SCREEN_SIDE);

        WallSegments leftToCollect;

        (leftToCollect = new WallSegments()).addSegment(new Segment2(start, end));
        
        // A single segment covers the whole square. Its bounds are inclusive on both ends.
        applyTileUpdates(in, leftToCollect);
    }

    /**
     * Reads the tile information from a packet, for the blocks in the
     * WallSegments object, replacing the known tiles and marking them visible.
     * Reads the item info table and keeps the item infos not yet known.
     * Reads the armies of the current player into the grid.
     * Reads the structures.
     * Castles of player 0 that bear the player's name are recorded.
     */
    public final void applyTileUpdates(final PacketReader in, final WallSegments leftover)
    {
        // Blocks follow in fixed order: tiles, item infos, armies, structures.

        // get definition

        for (int i = 0; i < leftover.size(); ++i)
        {
            Segment2 segment = leftover.getSegment(i);

            // get grid location

            Point first = segment.getFirst();

            Point last = segment.getSecond();

            // iterate around grid

            for (int sy = first.y; sy <= last.y; ++sy)
            {
                // Rows are outer and columns inner. Tiles carry no coordinates, so the sender must
                // use the same order.
                for (int sx = first.x; sx <= last.x; ++sx)
                {
                    Point p = new Point(sx, sy);

                    // replace a tile that is already known

                    if (gameState.tiles.has(p))
                    {
                        gameState.tiles.remove(p);
                    }

                    // read tile info

                    int flags = in.readUnsignedShort();

                    // Flags are an unsigned 16-bit value per tile. The tile is removed first, so
                    // these flags replace any earlier ones.
                    gameState.tiles.put(p, flags);

                    // allow region to be rendered

                    gameState.visibility.markVisible(gameState.playerId, p);
                }
            }
        }

        // in item infos

        int j = 0;

        // The count is a signed byte. Zero or a negative value reads no entries, so at most 127
        // are read.
        for (j = in.readByte(); j > 0; --j)
        {
            final int itemId = in.readInt();

            final String name = in.readString();

            final String desc = in.readString();

            // make item infos known during this session

            if (gameState.itemInfos.has(itemId) != false)
            {
                // An id that is already known keeps its first name and description. Its strings
                // were still read, so the stream stays aligned.
                continue;
            }

            ItemInfo iinf = new ItemInfo(name, desc);

            gameState.itemInfos.put(itemId, iinf);
        }

        // in units

        final int CURRENT_PLAYER_ARMY = gameState.playerId;

        // A signed short count. A negative value reads no units.
        final short armiesCount = in.readShort();

        for (int i = 0; i < armiesCount; ++i)
        {
            // get owner army table related to current unit

            UnitEntry uinf = UnitEntry.read(in);

            // The unit's image point is used as the army's grid location.
            Point armyLocation = uinf.image;

            int itemId = uinf.slot;

            // create and add army if necessary

            if (!gameState.armies.containsArmy(CURRENT_PLAYER_ARMY, armyLocation))
            {
                // The item info for the slot must already be known when a new army is created. An
                // existing army needs no lookup.
                ItemInfo iinf = gameState.itemInfos.get(itemId);

                UnitList ul = new UnitList(iinf.name,
                                                                             iinf.description);

                gameState.armies.putArmy(CURRENT_PLAYER_ARMY, armyLocation, ul);
            }

            // get army in grid location

            UnitList army = gameState.armies.getArmy(CURRENT_PLAYER_ARMY, armyLocation);

            // Units are appended and never cleared here, so an army from an earlier read keeps its
            // previous units.
            army.add(uinf.unitData);
        }

        // in structures

        final short structuresCount = in.readUnsignedByte();

        // Unsigned byte count, 0 to 255.
        for (int i = 0; i < structuresCount; ++i)
        {
            Point structureLocation = GameUtils.readPoint(in);

            int itemId = in.readInt();

            // Signed byte widened to short.
            short typeId = (short)in.readByte();

            short level = in.readUnsignedByte();

            int levels = in.readUnsignedShort();

            String desc = in.readString();

            // get related item infos

            ItemInfo iinf = gameState.itemInfos.get(itemId);

            // Remove then put, so a structure at the same location is replaced rather than merged.
            if (gameState.structures.has(gameState.playerId, structureLocation))
            {
                gameState.structures.remove(gameState.playerId, structureLocation);
            }

            // The item name becomes the structure title, which the castle check below compares
            // against.
            StructureType sinf = new StructureType(typeId, iinf.name,
                                                                               iinf.description,
                                                                               level, levels, desc);

            gameState.structures.put(gameState.playerId, structureLocation, sinf);

            // save castle location

            if ((gameState.playerId == 0) && (sinf.typeId == 4))
            {
                // Exact, case-sensitive comparison. playerName is updated only by full reads.
                if (sinf.title.equals(gameState.playerName))
                {
                    gameState.castles.add(structureLocation);
                }
            }
        }
    }

    public final void applyItemUpdates(final PacketReader in)
    {
        // Pending units are emptied at the start of every update.
        final ObjectList list = gameState.getPendingUnits();

        list.clear();
        
        // Unsigned byte count, 0 to 255.
        final short items = in.readUnsignedByte();

        for (int i = 0; i < items; ++i)
        {
            // get unit entry related to item

            UnitEntry uinf = UnitEntry.read(in);

            // record item activity/action

            GameUtils.recordAction(gameState, uinf.unitData, uinf.image,
                                        gameState.playerName, gameState.allianceName,
                                        false);
        }

        // in motions

        if ((items > 0) && (gameState.hasPending()))
        {
            // The motion block exists only when at least one entry was read and units are pending.
            // The sender must apply the same test, or the stream misaligns.
            for (int i = in.readUnsignedShort(); i > 0; --i)
            {
                // get army location

                Point p = GameUtils.readPoint(in);

                // An army at p and a unit with this id must already exist for the current player.
                int unitId = in.readInt();

                // retrieve relative unit and update its stats

                gameState.armies.getArmy(gameState.playerId, p).findById(unitId).update(GameUtils.readUnitData(in),
                                           false);
            }
        }
    }
}
