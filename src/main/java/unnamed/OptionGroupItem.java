/*
 * Writes a group header, taken from the unit stats name for group at construction, followed by the
 * upgrade bonus of each entry that has one.
 */
package unnamed;

public final class OptionGroupItem extends Fragment {
    public final int group;
    public final ImprovementItem[] entries;
    public final String header;

    public OptionGroupItem(int group, ImprovementItem[] entries) {
        this.group = group;
        this.entries = entries;

        UnitStats info = UnitTypes.getUnitStats(group);
        this.header = info.name;
    }

    public void write(StepBuilder builder, GraphicsContext g, Bounds bounds) {
        builder.addText(header);
        for (int i = 0; i < entries.length; i++) {
            ImprovementItem entry = entries[i];
            // Entries with upgradeBonus 0 or below are skipped; a bonus of 5 on a kind 1 entry
            // appends "+5" and the defense icon.
            if (entry.upgradeBonus > 0) {
                builder.addSpace();
                builder.addText("+" + entry.upgradeBonus);
                builder.addImage(entry.pickFont());
            }
        }
    }
}
