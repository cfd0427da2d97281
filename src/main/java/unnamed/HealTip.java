/*
 * Writes a healer's tooltip: the single-target heal from GameUtils.fullScore and the mass heal
 * from GameUtils.partialScore, each followed by the health icon.
 */
package unnamed;

public final class HealTip extends Fragment {
    private final CharacterStats unit;

    public HealTip(final CharacterStats unit) {
        this.unit = unit;
    }

    public final void write(final StepBuilder buffer, final GraphicsContext g, final Bounds b) {
        buffer.addIntProperty("Лечение", GameUtils.fullScore(unit));
        buffer.addImage(GameUtils.hp);
        // Puts the mass heal on its own line.
        buffer.addLineBreak();
        buffer.addIntProperty("Массовое лечение", GameUtils.partialScore(unit));
        buffer.addImage(GameUtils.hp);
    }
}
