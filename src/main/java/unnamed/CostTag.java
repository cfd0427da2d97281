/*
 * Computes a price as price.computeCost() times multiplier and draws it as a silver cost label
 * followed by the gold icon.
 */
package unnamed;

public final class CostTag {
    public StatBonus price = new StatBonus(0, 0, 10, 86400);
    public int multiplier = 1;

    public int getCost() {
        return price.computeCost() * multiplier;
    }

    public void draw(GraphicsContext g, Bounds bounds, int y) {
        int x = bounds.padding;
        g.setColor(Colors.silver);
        int textWidth = g.drawText("Стоимость: " + getCost(), x, y);
        g.drawImageCentered(GameUtils.gold, textWidth, y);
    }
}
