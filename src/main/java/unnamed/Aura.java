package unnamed;

/**
 * A timed modifier on a unit, held in CharacterStats.buffA and buffB: flags pick the stats,
 * amount is the size of the change and turns the charges left.
 */
public final class Aura {
    public final int flags;
    public final int amount;
    public final int turns;

    public Aura(int flags, int amount, int turns) {
        this.flags = flags;
        this.amount = amount;
        this.turns = turns;
    }

    /**
     * A zero amount, no charges left or no positive flags means the modifier does nothing.
     */
    public final boolean isActive() {
        return amount != 0 && turns > 0 && flags > 0;
    }
}
