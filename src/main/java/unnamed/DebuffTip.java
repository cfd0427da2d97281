/*
 * Writes a debuff tooltip with attack and defence icons and a fixed charge count.
 */
package unnamed;

public final class DebuffTip extends Fragment {
    private final CharacterStats unit;

    public DebuffTip(final CharacterStats unit) {
        this.unit = unit;
    }

    public final void write(final StepBuilder buffer, final GraphicsContext g, final Bounds b) {
        // The penalty is 20% of attack plus defence, rounded; 10 and 15 give 5.
        buffer.addText(new StringBuffer("Дебафф: -").append(GameUtils.roundToInt(0.2 * (unit.baseAttack + unit.baseDefense))).toString());
        buffer.addImage(GameUtils.attack);
        buffer.addImage(GameUtils.defense);
        buffer.addSpace();
        buffer.addText("2 заряда");
    }
}
