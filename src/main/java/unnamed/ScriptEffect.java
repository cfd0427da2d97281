/*
 * A layout element that renders a manuscript effect: an optional count multiplier, the manuscript
 * icon, then a text chosen by kind, with the matching icon for kinds 2 to 5.
 */
package unnamed;

/*
Свиток
 */

public final class ScriptEffect extends LayoutElement {

    public final int kind;
    public int count;

    public ScriptEffect(int kind, int count) {
        this.kind = kind;
        this.count = count;
    }

    public final void render(DocumentBuilder documentBuilder, TextRenderer textRenderer, Clip clip) {

        // The prefix appears only when count is above one, e.g. count 3 renders "3 x" before the
        // icon; 0 and 1 add nothing.
        if (this.count > 1) {
            documentBuilder.appendInt(count);
            documentBuilder.appendGap();
            documentBuilder.appendWords("x");
            documentBuilder.appendGap();
        }

        documentBuilder.appendIcon(GameUtils.manuscript);
        documentBuilder.appendFixedSpace();

        // Each of kinds 1 to 5 returns right after its text and icons, so only one branch is
        // rendered.
        if (this.kind == 1) {
            documentBuilder.appendWords("+100 опыта");
            return;
        }

        if (this.kind == 2) {
            documentBuilder.appendWords("-40%");
            documentBuilder.appendFixedSpace();
            documentBuilder.appendIcon(GameUtils.manaIcon);
            return;
        }

        if (this.kind == 3) {
            documentBuilder.appendWords("+50%");
            documentBuilder.appendFixedSpace();
            documentBuilder.appendIcon(GameUtils.moveIcon);
            return;
        }

        if (this.kind == 4) {
            documentBuilder.appendWords("+50%");
            documentBuilder.appendFixedSpace();
            documentBuilder.appendIcon(GameUtils.levelIcon);
            return;
        }

        // Kind 5 is the only one that appends two icons, for movement and regeneration.
        if (this.kind == 5) {
            documentBuilder.appendWords("+30%");
            documentBuilder.appendFixedSpace();
            documentBuilder.appendIcon(GameUtils.moveIcon);
            documentBuilder.appendIcon(GameUtils.regenIcon);
            return;
        }
        // Any other kind, including 0 and negatives, falls through to a generic placeholder word.
        documentBuilder.appendWords("неизвестный");
    }
}
