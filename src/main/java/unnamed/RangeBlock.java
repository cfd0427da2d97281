/*
 * Renders the move icon with textureId/flagsOne. When posX is positive, it then renders posX and
 * posY, each formatted by formatDuration and separated by a slash with fixed spaces.
 */
package unnamed;

public final class RangeBlock extends LayoutElement {
    private final HeroState unit;

    public RangeBlock(HeroState u) {
        unit = u;
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
        doc.appendIcon(GameUtils.moveIcon);
        doc.appendWords(unit.textureId + "/" + unit.flagsOne);

        // posX alone decides whether the timing pair appears. posY is printed whatever its value,
        // but only when posX is above zero.
        if (unit.posX > 0) {
            doc.appendGap();
            doc.appendWords(GameUtils.formatDuration(unit.posX, true, false));
            doc.appendFixedSpace();
            doc.appendWords("/");
            doc.appendFixedSpace();
            doc.appendWords(GameUtils.formatDuration(unit.posY, true, false));
        }
    }
}
