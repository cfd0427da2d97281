/*
 * Writes a unit's buff tooltip: the buff size from GameUtils.defaultScore, one icon for every stat
 * icon, and a fixed charge count.
 */
package unnamed;

public final class BuffTip extends Fragment {
    private final CharacterStats unit;

    public BuffTip(final CharacterStats unit) {
        this.unit = unit;
    }

    public final void write(final StepBuilder buffer, final GraphicsContext g, final Bounds b) {
        // The leading plus shows the value as a bonus.
        buffer.addProperty("Бафф", new StringBuffer("+").append(GameUtils.defaultScore(unit)).toString());
        buffer.addSpace();
        for (int i = 0; i < GameUtils.statIcons.length; i++) {
            buffer.addImage(GameUtils.statIcons[i]);
        }
        buffer.addSpace();
        buffer.addText("3 заряда");
    }
}
