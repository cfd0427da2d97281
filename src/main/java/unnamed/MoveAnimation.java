/*
 * Drives a unit move animation one frame per step call. setup must run first: it stores the cells,
 * texts and bonuses and sets the phase counter that step decrements until it reaches zero. From
 * phase 30, the sprite slides half way toward the target over ten steps and slides back over ten
 * more while value texts show over both cells. Up to ten further steps draw rising gold and
 * crystal badges.
 */
package unnamed;

/**
 *
 * Анимация перемещения юнита. Умеет скользить по пути и показывать бейджи
 * золота/кристаллов. Знает отступ исходной клетки, целевую клетку.
 */
public final class MoveAnimation {

    private final GameState context;

    private int dx;
    private int dy;
    /**
     * Step phases: 30 is the lookup step, 29..21 slide forward, 20..11 slide back with texts,
     * 10..1 draw badges, and 0 means finished.
     */
    private int phase = 0;
    /**
     * Pixel offset of the start cell from origPos, scaled by GameUtils.castleSpriteId and added to
     * every text position.
     */
    private int shiftX;
    private int shiftY;

    private int bonusA;
    private int bonusB;
    private int srcIndex;
    private int dstIndex;

    private String textA;
    private String textB;
    private boolean hasTextB;

    /**
     * Per-step pixel increments; ten of them cover half of the dx and dy distance.
     */
    private double stepX;
    private double stepY;
    private double posX;
    private double posY;
    private Sprite spriteA;
    private Sprite spriteB;

    private Position origPos;
    private Position startPos;
    private Position endPos;

    private boolean started;

    public MoveAnimation(GameState context) {
        this.context = context;
    }

    /**
     * Clears started so that the next step recomputes the shifts and increments; dx and dy are in
     * cells, e.g. start (2,3) and end (3,3) give dx 1 and dy 0.
     */
    public final void setup(Position origPos, Position startPos, int srcIndex, Position endPos, int dstIndex, Sprite spriteB, int valueA, int valueB, int bonusA, int bonusB) {

        this.origPos = origPos;
        this.startPos = startPos;
        this.srcIndex = srcIndex;
        this.endPos = endPos;
        this.dstIndex = dstIndex;
        this.spriteB = spriteB;
        this.started = false;
        this.dx = endPos.x - startPos.x;
        this.dy = endPos.y - startPos.y;

        // Only positive values get an explicit plus, e.g. 5 gives "+5", -3 gives "-3" and 0 gives
        // "0".
        if (valueA > 0) {
            this.textA = "+" + valueA;
        } else {
            this.textA = valueA + "";
        }

        if (valueB > 0) {
            this.textB = "+" + valueB;
        } else {
            this.textB = valueB + "";
        }

        // A zero second value hides the text over the start cell, while textA is drawn even when
        // zero.
        this.hasTextB = (valueB != 0);
        this.bonusA = bonusA;
        this.bonusB = bonusB;

        // With option 2 set, phase 1 makes the next step skip all drawing, drop to 0 and only
        // reveal spriteB.
        if (!this.context.hasOption(2)) {
            this.phase = 30;
        } else {
            this.phase = 1;
        }

    }

    public final boolean isRunning() {
        return this.phase != 0;
    }

    public final void step(TextRenderer textRenderer, Clip clip, int centerX, int centerY) {
        if (!this.isRunning()) {
            return;
        }

        if (!this.started) {
            this.shiftX = (this.startPos.x - this.origPos.x) * GameUtils.castleSpriteId;
            this.shiftY = (this.startPos.y - this.origPos.y) * GameUtils.castleSpriteId;
            // Example: dx 2 gives stepX = castleSpriteId/10, so ten steps move one castleSpriteId,
            // half the two-cell distance.
            this.stepX = 0.5 * this.dx * GameUtils.castleSpriteId / 10;
            this.stepY = 0.5 * this.dy * GameUtils.castleSpriteId / 10;
            this.started = true;
        }

        // Hides every unit on both cells except the chosen destination sprite, so that only the
        // animated sprite moves.
        if (this.phase == 30) {
            UnitList unitsA = this.context.units.getUnits(this.context.playerIndex, startPos);
            this.spriteA = unitsA.findById(this.srcIndex).sprite;
            this.posX = spriteA.getX();
            this.posY = spriteA.getY();

            UnitList unitsB = this.context.units.getUnits(this.context.playerIndex, endPos);
            Sprite s;
            // A positive dstIndex selects a unit by id; otherwise the first unit at the end cell
            // stays visible.
            if (dstIndex > 0) {
                s = unitsB.findById(dstIndex).sprite;
            } else {
                s = unitsB.get(0).sprite;
            }

            for (int i = 0, c = unitsA.size(); i < c; i = i + 1) {
                unitsA.get(i).sprite.setVisible(false);
            }
            for (int i = 0, c = unitsB.size(); i < c; i = i + 1) {
                unitsB.get(i).sprite.setVisible(false);
            }
            s.setVisible(true);
            // A zero-length move skips both slides: phase 20 lets the check below draw the texts
            // in this same step, and the decrement then lands on 19.
            if (this.dx == 0 && this.dy == 0) {
                this.spriteA.setVisible(false);
                this.phase = 20;
            } else {
                this.spriteA.setVisible(true);
                this.posX = this.posX + this.stepX;
                this.posY = this.posY + this.stepY;
                this.spriteA.setPosition((int) (this.posX), (int) (this.posY));
            }
            this.spriteB.setVisible(false);
        } else if (this.phase > 20) {
            this.posX = this.posX + this.stepX;
            this.posY = this.posY + this.stepY;
            this.spriteA.setPosition((int) (this.posX), (int) (this.posY));
        } else if (this.phase > 10) {
            this.posX = this.posX - this.stepX;
            this.posY = this.posY - this.stepY;
            this.spriteA.setPosition((int) (this.posX), (int) (this.posY));
        } else {
            // With no bonus, setting phase 1 makes the decrement below end the animation at once.
            if (this.phase > 0 && !this.context.hasOption(2)) {
                if (this.bonusA != 0 || this.bonusB != 0) {
                    this.posX = this.posX - this.stepX;
                    this.posY = this.posY - this.stepY;
                    textRenderer.measureNumber(Palette.brightRed);

                    String b1 = "+" + this.bonusA;
                    String b2 = "+" + this.bonusB;
                    // The badge row rises by half a castleSpriteId over the ten phases: the lift
                    // is 0 at phase 10 and 0.25 castleSpriteId at phase 5.
                    int y = (int) (((double) centerY - GameUtils.castleSpriteId) / 2 + this.dy * GameUtils.castleSpriteId - 0.5 * (10 - this.phase) / 10 * GameUtils.castleSpriteId) + 2 * this.shiftY;
                    int x = ((centerX + GameUtils.castleSpriteId) / 2 + this.dx * GameUtils.castleSpriteId) + 2 * this.shiftX;
                    // Moves x left by the width of each positive badge, its icon and a gap, so
                    // that the row is placed to the left of the computed x.
                    if (this.bonusA > 0) {
                        x = x - (textRenderer.measureText(b1) + GameUtils.goldIcon.getWidth() + clip.gap);
                    }
                    if (this.bonusB > 0) {
                        x = x - (textRenderer.measureText(b2) + GameUtils.crystalIcon.getWidth() + clip.gap);
                    }
                    if (this.bonusA > 0) {
                        x = textRenderer.drawText(b1, x, y);
                        x = textRenderer.drawImage(GameUtils.goldIcon, x, y) + clip.gap;
                    }
                    if (this.bonusB > 0) {
                        x = textRenderer.drawText(b2, x, y);
                        textRenderer.drawImage(GameUtils.crystalIcon, x, y);
                    }
                } else {
                    this.phase = 1;
                }
            }
        }
        // textB goes over the start cell and textA over the end cell, offset by dx and dy cells.
        if (this.phase <= 20 && this.phase > 10) {
            if (this.hasTextB) {
                drawText(textRenderer, clip, (centerX - textRenderer.measureText(textB)) / 2 + shiftX, (centerY + GameUtils.castleSpriteId) / 2 - clip.baseline + shiftY, textB);
            }
            drawText(textRenderer, clip, (centerX - textRenderer.measureText(textA)) / 2 + this.dx * GameUtils.castleSpriteId + shiftX, (centerY + GameUtils.castleSpriteId) / 2 - clip.baseline + dy * GameUtils.castleSpriteId + shiftY, textA);
        }

        this.phase--;
        if (this.phase == 0) {
            this.spriteB.setVisible(true);
        }
    }

    /**
     * Fills a rectangle as wide as the text and clip.baseline high, calling measureNumber with
     * Palette.black before the fill and with Palette.brightRed before the text.
     */
    private static void drawText(TextRenderer textRenderer, Clip clip, int x, int y, String text) {
        textRenderer.measureNumber(Palette.black);
        textRenderer.fillRect(x, y, textRenderer.measureText(text), clip.baseline);
        textRenderer.measureNumber(Palette.brightRed);
        textRenderer.drawText(text, x, y);
    }

}
