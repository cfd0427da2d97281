/*
 * Lets the player choose which ability flags a scroll filter requires, then a minimum strength and
 * a minimum time in hours, all written into the MaskStats passed in by the caller. init loads the
 * mask and sets each toggle from it, and each pick flips both the toggle and the bit. Command 1
 * opens the numeric form, and entering numbers stores them and navigates back to the caller with
 * the codes and list it was given.
 */
package unnamed;

public final class BonusSettingsScreen extends SelectableMenu {
    private ObjectList innerData;
    private short minStrength;
    private short minTime;
    
    private final TextInputForm settingsForm;    
    private ToggleFragment[] bonusButtons;
    private MaskStats bonusSettings;
    
    public BonusSettingsScreen(GameContext2 gr) {
        super(gr);
        int[] flags = AbilityFlags.getFlagValues();
        bonusButtons = new ToggleFragment[flags.length];
        for (int i = 0; i < bonusButtons.length; i++) {
            bonusButtons[i] = new ToggleFragment(GameUtils.confirm,
                                new BonusOption(this, flags[i]));
        }
        settingsForm = new TextInputForm(new int[] { 3, 3 },
                new String[] { "Мин. сила свитка",
                "Мин. время свитка (в часах)" });
    }
    
    public final void init(short type, ObjectList params) {
        if (type == 1) {
            // The first two values are used only as the screen and type codes for navigator.send
            // on leaving; the auction screen passes 22 and -3.
            minStrength = params.getShort(0);
            minTime = params.getShort(1);
            innerData = (ObjectList) params.get(2);
            bonusSettings = (MaskStats) params.get(3);
            for (int i = 0; i < bonusButtons.length; i++) {
                BonusOption option = (BonusOption) bonusButtons[i].item;                
                // A toggle starts on only when all bits of its flag are already set in the mask.
                bonusButtons[i].expanded = GameUtils.hasAllFlags(bonusSettings.abilityFlags, option.bonusId);
            }
            titleBar.setTitle("Выберите бонусы свитка", false);
            super.setScrollSteps(new BaseOptions());
            super.setItems(bonusButtons, true);
        }
    }
    
    public final void handleCommand(short cid) {
        switch (cid) {
            case 1: {
                // At least one flag must be chosen before the numbers can be entered.
                if (bonusSettings.abilityFlags == 0) {
                    dialogs.showMessage("Не заданы бонус(ы) свитка");
                    return;
                }
                settingsForm.setNumber(0, bonusSettings.mipFlags);
                // midFlags holds seconds and is shown as whole hours, so 7200 shows 2 and 5000
                // shows 1.
                settingsForm.setNumber(1, bonusSettings.midFlags / 3600);
                screen.showOverlay(settingsForm);
            } break;
            case 2: {
                navigator.back();
            } break;
        }
    }
    
    public final void onNumberEntered(TextInputForm f) {
        if (f == settingsForm) {
            bonusSettings.mipFlags = settingsForm.getNumber(0);
            // Negative entries are clamped to 0.
            if (bonusSettings.mipFlags < 0) {
                bonusSettings.mipFlags = 0;
            }
            bonusSettings.midFlags = settingsForm.getNumber(1);
            if (bonusSettings.midFlags < 0) {
                bonusSettings.midFlags = 0;
            }
            // Hours are turned back into seconds, so an entry of 3 stores 10800.
            bonusSettings.midFlags *= 3600;
            navigator.send(minStrength, minTime, innerData, false);
        }
    }
    
    protected final void onItemSelected(int index, String name) {
        ToggleFragment button = bonusButtons[index];
        button.toggle();
        BonusOption option = (BonusOption) button.item;
        // XOR flips just this flag's bits, matching the toggle flipped above.
        bonusSettings.abilityFlags ^= option.bonusId;
    }
}
