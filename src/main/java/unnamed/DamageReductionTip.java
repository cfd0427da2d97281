/*
 * Writes the tooltip line for damage reduction, followed by the attack icon.
 */
package unnamed;

public final class DamageReductionTip extends Fragment {
    private final CharacterStats unit;

    public DamageReductionTip(final CharacterStats unit) {
        this.unit = unit;
    }

    public final void write(final StepBuilder buffer, final GraphicsContext g, final Bounds b) {
        // Ten percent of base defence, rounded; a defence of 30 gives 3.
        buffer.addIntProperty("Снижение урона", GameUtils.roundToInt(0.1 * unit.baseDefense));
        buffer.addImageRaw(GameUtils.attack);
    }
}
