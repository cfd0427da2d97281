/*
 * Contract for computing a number for a map cell under a given kind.
 */
package unnamed;

public interface CellValueSource {
    int cellValue(int kind, Point cell);
}
