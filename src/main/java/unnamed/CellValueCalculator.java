/*
 * Looks up a cell's raw market value in the shared player state and turns it into one of three
 * small numbers chosen by kind; cells missing from the market, or unknown kinds, give 0.
 */
package unnamed;

public final class CellValueCalculator implements CellValueSource {
    private final PlayerState game;

    public CellValueCalculator(PlayerState game) {
        this.game = game;
    }

    public final int cellValue(int kind, Point cell) {
        int value = 0;
        if (this.game.market.contains(cell)) {
            int raw = this.game.market.get(cell);
            // Kind 0 keeps only the parity of the raw value: raw 45 gives 1.
            if (kind == 0) {
                value = raw % 2;
            } else {
                if (kind == 1) {
                    value = GameUtils.tierOf(raw);
                    // Only tier-1 cells get the relation bonus, and only when the bank holds
                    // terrain for the selected unit at that cell.
                    if (value == 1 && this.game.bank.contains(this.game.selectedUnit, cell)) {
                        TerrainInfo terrain = this.game.bank.get(this.game.selectedUnit, cell);
                        value += GameUtils.relationLevel(this.game, terrain);
                    }
                }
            }

            if (kind == 2) {
                // For non-negative raw values this lands in 1..20: raw 45 gives 45 / 2 = 22, 22 %
                // 20 = 2, plus one gives 3.
                value = raw / 2 % 20;
                ++value;
            }
        }

        return value;
    }
}
