/*
 * Answers whether a cell index on a given row passes, using two fixed flag tables. The per-cell
 * table has 119 entries and is built on the first call; the ten-entry per-row table matters only
 * for cell 0. Indices outside either table count as false.
 */
package unnamed;

public final class TerrainRules {
    private static final boolean[] ROW_FLAGS = {false, true, true, true, false, true, true, true, true, true};
    private static boolean[] cellFlags = null;

    public static boolean isPassable(int cell, int row) {
        // Built lazily on the first call; afterwards cells 0–43, 60–85 and 88–118 are true, and
        // 44–59 and 86–87 are false.
        if (cellFlags == null) {
            cellFlags = new boolean[119];
            cellFlags[0] = true;

            int index;
            for (index = 1; index < 44; ++index) {
                cellFlags[index] = true;
            }

            for (index = 44; index < 60; ++index) {
                cellFlags[index] = false;
            }

            for (index = 60; index < 86; ++index) {
                cellFlags[index] = true;
            }

            for (index = 86; index < 88; ++index) {
                cellFlags[index] = false;
            }

            for (index = 88; index < 119; ++index) {
                cellFlags[index] = true;
            }
        }

        final boolean rowFlag = row >= 0 && row < ROW_FLAGS.length ? ROW_FLAGS[row] : false;
        final boolean cellFlag = cell >= 0 && cell < cellFlags.length ? cellFlags[cell] : false;
        // Cell 0 also needs its row flag: isPassable(0, 4) is false because ROW_FLAGS[4] is false,
        // while isPassable(0, 1) is true. isPassable(50, 1) is false from the cell table alone.
        if (cellFlag && (cell != 0 || rowFlag)) {
            return true;
        }
        return false;
    }
}
