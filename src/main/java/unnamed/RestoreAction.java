/*
 * Renders either a resurrection offer or a requirement message, chosen by the sign of the Point's
 * amount. The offer shows that amount with the gold icon and half the hero's faction value with
 * the crystal icon.
 */
package unnamed;

public final class RestoreAction extends LayoutElement
{
    private final HeroState unit;
    private final Point restore;

    public RestoreAction(HeroState u, Point r)
    {
        unit = u;
        restore = r;
    }

    @Override
    public final void render(DocumentBuilder doc, TextRenderer renderer, Layout layout)
    {
        int count;
        // Only a negative amount switches to the requirement message; zero still takes this branch
        // and shows a count of 0.
        if((count = restore.amount) >= 0)
        {
            doc.appendLabeledInt("Воскрешение", count);
            doc.appendIcon(GameUtils.goldIcon);
            doc.appendGap();
            // Integer division truncates, so a faction value of 7 shows 3.
            doc.appendInt(unit.faction / 2);
            doc.appendIcon(GameUtils.crystalIcon);
        }
        else
        {
            doc.appendLabeled("Необходимо", "Продлить аренду");
        }
    }
}
