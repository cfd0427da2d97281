/*
 * Writes the tooltip line for damage dealt to other units on the target's cell.
 */
package unnamed;

public final class SplashDamageTip extends Fragment {
    private final CharacterStats unit;

    public SplashDamageTip(final CharacterStats unit) {
        this.unit = unit;
    }

    public final void write(final StepBuilder buffer, final GraphicsContext g, final Bounds b) {
        // 20% of base attack, rounded; an attack of 50 gives 10.
        buffer.addIntProperty("Урон другим юнитам", GameUtils.roundToInt(0.2 * unit.baseAttack));
        buffer.addImageRaw(GameUtils.attack);
    }
}
