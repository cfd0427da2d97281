package unnamed;

/**
 * Derives the minimap's per-cell numbers from the market value: the same kinds as
 * CellValueCalculator, with objects and terrain folded into the few minimap tiles.
 */
public final class CellValueSource2 implements CellValueSource {
    private final PlayerState game;

    public CellValueSource2(PlayerState game) {
        this.game = game;
    }

    public final int cellValue(int kind, Point cell) {
        // Gives 0 for cells missing from the market or for kinds other than 0, 1 or 2.
        int value = 0;
        if (this.game.market.contains(cell)) {
            int tileValue = this.game.market.get(cell);
            int tier = GameUtils.tierOf(tileValue);
            if (kind == 0) {
                value = tileValue % 2;
            } else if (kind == 1) {
                int objectType;
                // Minimap objects: 57 becomes 5, 58, 59, 86 and 87 become 6, 114 and 118
                // become 7, other values above 3 become 0, and 1 to 3 are kept.
                if ((objectType = tier) == 57) {
                    objectType = 5;
                } else if (objectType != 58 && objectType != 59 && objectType != 86 && objectType != 87) {
                    if (objectType == 1) {
                        objectType = 1;
                    } else if (objectType == 114) {
                        objectType = 7;
                    } else if (objectType == 118) {
                        objectType = 7;
                    } else if (objectType > 3) {
                        objectType = 0;
                    }
                } else {
                    objectType = 6;
                }
                value = objectType;
                // Owned structures are shifted by relationLevel (0 to 3). The full map does the
                // same for tier 1.
                if ((value == 1 || value == 7) && this.game.bank.contains(this.game.selectedUnit, cell)) {
                    value += GameUtils.relationLevel(this.game, this.game.bank.get(this.game.selectedUnit, cell));
                }
            } else if (kind == 2) {
                // Cell layout: value/2 mod 20 is terrain, and tierOf gives the object. Value 47
                // gives terrain 3.
                int terrain = tileValue / 2 % 20;
                // Map tier ranges to minimap terrain tiles
                if (tier >= 5 && tier <= 17) {
                    terrain = 1;
                } else if (tier >= 18 && tier <= 30) {
                    terrain = 2;
                } else if (tier >= 31 && tier <= 43) {
                    terrain = 3;
                } else if (tier >= 44 && tier <= 56) {
                    terrain = 4;
                } else if (tier >= 60 && tier <= 72) {
                    terrain = 6;
                } else if (tier >= 73 && tier <= 85) {
                    terrain = 8;
                } else if (tier >= 88 && tier <= 100) {
                    terrain = 9;
                } else if (tier >= 101 && tier <= 113) {
                    terrain = 7;
                }
                // Terrain is stored one above its value.
                value = terrain + 1;
            }
        }

        return value;
    }
}
