/*
 * Animates a sprite between two map tiles in timed parts. The anchor and corner tiles are turned
 * into screen pixels relative to the viewport. The moving sprite travels out to the midpoint and
 * back, and number labels follow in later parts. TimedEffect supplies the part index and the
 * progress. getPartCount adds a third part only when spec.top or spec.padding is positive.
 */
package unnamed;

public final class ProjectileEffect extends TimedEffect {
    private final LayoutData spec;

    public ProjectileEffect(int period, LayoutData spec) {
        super(period);
        this.spec = spec;
    }

    public final Point[] getEndpoints() {
        return new Point[] { spec.anchor, spec.corner };
    }

    public final void draw(GraphicsContext g, Bounds scope, Point viewport, int xPixelOffset, int yPixelOffset) {
        int part = getStep();
        double ip = getProgress();
        // Tile to pixel: anchor x 7, viewport x 5, tileSize 16 and offset 3 give 35.
        int anchorXPx = (spec.anchor.x - viewport.x) * GameUtils.tileSize + xPixelOffset;
        int anchorYPx = (spec.anchor.y - viewport.y) * GameUtils.tileSize + yPixelOffset;
        int cornerXPx = (spec.corner.x - viewport.x) * GameUtils.tileSize + xPixelOffset;
        int cornerYPx = (spec.corner.y - viewport.y) * GameUtils.tileSize + yPixelOffset;
        int targetXPx = anchorXPx;
        int targetYPx = anchorYPx;
        // Part 0 moves from the anchor toward the midpoint and part 1 moves back; later parts
        // leave the sprite at the anchor. With a 64-pixel span and progress 0.25, part 0 is 16
        // pixels out and part 1 is 24 pixels out.
        if (part == 0) {
            targetXPx += GameUtils.roundToInt(ip * 0.5 * (cornerXPx - anchorXPx));
            targetYPx += GameUtils.roundToInt(ip * 0.5 * (cornerYPx - anchorYPx));
        } else if (part == 1) {
            targetXPx += GameUtils.roundToInt((1.0 - ip) * 0.5 * (cornerXPx - anchorXPx));
            targetYPx += GameUtils.roundToInt((1.0 - ip) * 0.5 * (cornerYPx - anchorYPx));
        }
        // The sprite for spec.right stays at the corner; the moving sprite for spec.spacing is
        // drawn after it, so it appears on top.
        g.drawImage(UnitTypes.getTerrain(spec.right), cornerXPx, cornerYPx);
        g.drawImage(UnitTypes.getTerrain(spec.spacing), targetXPx, targetYPx);
        // Part 1 shows nonzero deltas at the moving sprite and at the corner. Part 2, which exists
        // only when getPartCount is 3, shows positive gains that fade with the progress.
        if (part == 1) {
            if (spec.left != 0)
                GameUtils.drawDeltaLabel(g, scope, spec.left, targetXPx, targetYPx);
            if (spec.bottom != 0)
                GameUtils.drawDeltaLabel(g, scope, spec.bottom, cornerXPx, cornerYPx);
        } else if (part == 2) {
            if (spec.top > 0)
                GameUtils.drawGainLabel(g, spec.top, targetXPx, targetYPx, ip);
            if (spec.padding > 0)
                GameUtils.drawGainLabel(g, spec.padding, cornerXPx, cornerYPx, ip);
        }
    }

    protected final int getPartCount() {
        return ((spec.top > 0 || spec.padding > 0) ? 3 : 2);
    }
}
