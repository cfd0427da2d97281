/*
 * Creates two TextMetrics objects on a shared Bounds and scales both from a ConfigValues. It then
 * sets the line height, text height, padding and gap on the Bounds. initFighters must run before
 * applyBonus, because applyBonus reads both metrics objects that initFighters creates.
 */
package unnamed;

public final class StatsApplier {
    private final GameUtils model;
    private final Bounds data;

    public StatsApplier(GameUtils model, Bounds data) {
        this.model = model;
        this.data = data;
    }

    public final void initFighters(int param1, int param2) {
        Bounds d;
        GameUtils u;
        (d = data).metrics = new TextMetrics();
        (d = data).smallFont = new TextMetrics();
    }

    public final void applyBonus(ConfigValues bonuses) {
        TextMetrics metrics = data.metrics;
        int first = bonuses.first;
        // third is a percentage added to 1: a value of 20 gives a scale of 1.2, applied to both
        // metrics.
        data.metrics.setScale(1.0 + bonuses.third / 100.0);
        TextMetrics secondaryMetrics = data.smallFont;
        int second = bonuses.second;
        data.smallFont.setScale(1.0 + bonuses.third / 100.0);
        // Read only after scaling, so the line height reflects the new scale.
        data.lineHeight = data.metrics.getLineHeight();
        data.textHeight = data.metrics.getScale();
        // sixth and seventh are percentages of the line height, rounded; a line height of 20 with
        // sixth 50 gives padding 10.
        data.padding = GameUtils.roundToInt(data.lineHeight * bonuses.sixth / 100.0);
        data.gap = GameUtils.roundToInt(data.lineHeight * bonuses.seventh / 100.0);
    }

}
