/*
 * A list entry for one ability flag that draws the flag's icon and name and keeps the flag value,
 * which BonusSettingsScreen XORs into its mask.
 */
package unnamed;

final class BonusOption extends Fragment {
    public final int bonusId;
    
    private final ImageLoader bonusIcon;
    private final String bonusName;
    
    public BonusOption(BonusSettingsScreen screen, int option) {
        this.bonusId = option;
        bonusIcon = AbilityFlags.getFlagItem(option);
        bonusName = AbilityFlags.getFlagName(option);
    }
    
    public final void write(StepBuilder form, GraphicsContext g, Bounds bound) {
        form.addImage(bonusIcon);
        form.addSpace();
        form.addText(bonusName);
    }
}
