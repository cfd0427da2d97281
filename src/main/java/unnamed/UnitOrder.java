package unnamed;

/** Юнит для расстановки. */
public final class UnitOrder {
    /**
     * Pairs a unit with the army that owns it. Selection starts cleared.
     */
    public final Army owner;
    public final Unit unit;
    public boolean selected;

    public UnitOrder(Army owner, Unit unit) {
        this.owner = owner;
        this.unit = unit;
        this.selected = false;
    }
}
