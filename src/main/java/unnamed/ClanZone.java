/*
 * Shows a land entry by id. With an empty owner, only "Земля" and the id appear; otherwise the
 * clan name follows, preceded by the crystal count when it is above zero.
 */
package unnamed;

public final class ClanZone extends Fragment {
    public int id;
    public short crystals;
    public String owner;

    public final void write(StepBuilder builder, GraphicsContext renderer, Bounds layout) {
        builder.addText("Земля");
        builder.addSpace();
        builder.addNumber(this.id);
        if (!this.owner.equals("")) {
            builder.addSpace();
            if (this.crystals > 0) {
                builder.addNumber(this.crystals);
                builder.addImage(GameUtils.crystal);
                builder.addSpace();
            }

            builder.addText("Клан");
            builder.addSpace();
            builder.addText(this.owner);
        }

    }
}
