/*
 * Result of UnitStrip.slotAt: the touched cell index, and whether the touch lies right of the
 * portrait column.
 */
package unnamed;

public final class SlotHit {
    public final int index;
    public final boolean beyondStart;

    public SlotHit(final int index, final boolean beyondStart) {
        this.index = index;
        this.beyondStart = beyondStart;
    }
}
