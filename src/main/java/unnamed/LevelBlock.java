/*
 * Renders the attacks notification icon followed by the hero's sizeLimit, formatted by
 * formatDuration with flags true and false.
 */
package unnamed;

public final class LevelBlock extends LayoutElement {

    private final HeroState unit;

    public LevelBlock(HeroState u) {
        unit = u;
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendIcon(GameUtils.attacksNotif);

        doc.appendWords(GameUtils.formatDuration(unit.sizeLimit, true, false));
    }
}
