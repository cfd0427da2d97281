/*
 * Writes a unit's damage tooltip line, followed by the attack icon.
 */
package unnamed;

public final class DamageTip extends Fragment {
    private final CharacterStats unit;

    public DamageTip(final CharacterStats unit) {
        this.unit = unit;
    }

    public final void write(final StepBuilder buffer, final GraphicsContext canvas, final Bounds textBounds) {
        // Damage shown is attack plus defence; 12 and 8 give 20.
        buffer.addIntProperty("Урон", unit.baseAttack + unit.baseDefense);
        buffer.addImage(GameUtils.attack);
    }
}
