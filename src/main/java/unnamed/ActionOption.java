/*
 * One toggleable list row that keeps a bit value, a label and a public selected flag. It draws
 * GameUtils.confirm or a gap according to that flag, then padding and the label.
 */
package unnamed;

final class ActionOption extends Fragment
{
    public final int points;

    private String label;
    public boolean selected;

    public ActionOption(ModerationActionsScreen actionsScreen, int points, String label, boolean selected)
    {
        this.points = points;
        this.label = label;
        this.selected = selected;
    }

    @Override
    public void write(StepBuilder builder, GraphicsContext g, Bounds b)
    {
        builder.addImageOrGap(GameUtils.confirm, this.selected);
        builder.addPadding();
        builder.addText(label);
    }
}
