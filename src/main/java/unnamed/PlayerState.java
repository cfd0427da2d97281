/*
 * Mutable record of one player's session. It holds role and unit flag masks, resource counts,
 * selection and position, profile strings, and collections for inventory, market, bank, army,
 * clan, units and stats. The resource helpers map a numeric type to gold, stone or coins, and the
 * flag helpers test the masks through GameUtils. getUnit creates a per-id list in unitsById the
 * first time an id is asked for.
 */
package unnamed;

public final class PlayerState {
    public int roleFlags;
    public int food;
    public int iron;
    public int gold;
    public int stone;
    public int wood;
    public int coins;

    public int selectedUnit = 0;
    public int targetId = 0;
    public int unitMask;
    public int kills;
    public int rank;

    public int score;
    public short phase;
    public int tick;
    public String nickname = "";
    public String clanName = "";
    public String email = "";
    public boolean loggedIn = false;
    public int attempts;
    /**
     * One level per building name, so the length follows GameTables.buildingNames, which has six
     * entries.
     */
    public short[] unitLevels = new short[GameTables.buildingNames.length];
    public int cooldown;
    public int timer;
    public int reserve;
    public Point position;
    public final MoveMap inventory = new MoveMap();
    public final CellSet market = new CellSet();
    public final CellValueMap bank = new CellValueMap();
    public final PlayerRegistry army = new PlayerRegistry();
    public final CellSetMap clan = new CellSetMap();
    public final ObjectMap unitsById = new ObjectMap();
    public final ObjectList unit = new ObjectList();
    public final ItemMap stats = new ItemMap();

    /**
     * Type 1 is gold, 2 stone, 3 coins; any other type is ignored.
     */
    public final void addResource(int amount, short type) {
        if (type == 1) {
            gold += amount;
        } else if (type == 2) {
            stone += amount;
        } else if (type == 3) {
            coins += amount;
        }
    }

    /**
     * Uses the same type codes as addResource; any other type returns true, so it counts as
     * lacking.
     */
    public final boolean lacksResource(int amount, short type) {
        if (type == 1) {
            if (gold < amount) return true;
            return false;
        } else if (type == 2) {
            if (stone < amount) return true;
            return false;
        } else if (type == 3) {
            if (coins < amount) return true;
            return false;
        } else return true;
    }

    public final boolean hasFlag(int flag) {
        return GameUtils.hasAllFlags(unitMask, flag);
    }

    public final boolean hasRoleFlag(int flag) {
        return GameUtils.hasAllFlags(roleFlags, flag);
    }

    public final boolean canAct(int flags) {
        // Fails unless unitMask passes the any-flag test for 38; when the requested flags include
        // 2, unitMask must also have flag 2.
        if (!GameUtils.hasAnyFlag(unitMask, 38) || GameUtils.hasAllFlags(flags, 2) && !(hasFlag(2))) return false;
        return true;
    }

    public final ObjectList getSelected() {
        return getUnit(selectedUnit);
    }

    public final ObjectList getUnit(int id) {
        // Stores an empty list for an id on first request, so later calls for that id return the
        // same stored list.
        if (!unitsById.containsKey(id)) unitsById.put(id, new ObjectList());
        return (ObjectList) unitsById.get(id);
    }

    public final boolean hasNoSelection() {
        // Both 0 and -2 count as having no selection.
        if (selectedUnit != 0 && selectedUnit != -2) {
            return false;
        }
        return true;
    }

}
