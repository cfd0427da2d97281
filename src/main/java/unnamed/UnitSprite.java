package unnamed;

/**
 * A unit acting on its own cell, where anchor and corner are the same, so nothing travels. Part 0
 * shows the unit with the delta labels. A second part, which shows gains, exists only when top or
 * padding is positive.
 */
public final class UnitSprite extends TimedEffect {
    private final LayoutData spec;

    public UnitSprite(int period, LayoutData spec) {
        super(period);
        this.spec = spec;
    }

    public final Point[] getEndpoints() {
        return new Point[] { spec.anchor, spec.corner };
    }

    public final void draw(GraphicsContext g, Bounds scope, Point viewport, int xPixelOffset, int yPixelOffset) {
        int part = getStep();
        int xPx = (spec.corner.x - viewport.x) * GameUtils.tileSize + xPixelOffset;
        int yPx = (spec.corner.y - viewport.y) * GameUtils.tileSize + yPixelOffset;
        g.drawImage(UnitTypes.getTerrain(spec.spacing), xPx, yPx);
        if (part == 0) {
            if (spec.left != 0)
                GameUtils.drawDeltaLabel(g, scope, spec.left, xPx, yPx);
            if (spec.bottom != 0)
                GameUtils.drawDeltaLabel(g, scope, spec.bottom, xPx, yPx);
        } else if (part == 1) {
            if (spec.top > 0)
                GameUtils.drawGainLabel(g, spec.top, xPx, yPx, getProgress());
            if (spec.padding > 0)
                GameUtils.drawGainLabel(g, spec.padding, xPx, yPx, getProgress());
        }
    }

    protected final int getPartCount() {
        return ((spec.top > 0 || spec.padding > 0) ? 2 : 1);
    }
}
