/*
 * Lets the player choose which bonuses a scroll will carry, as the first step of building a
 * purchase. onData with code 1 creates a fresh CostDisplay and one toggle row per flag returned by
 * BonusFlags.getFlags(). Each selection toggles that row's check mark and its flag in
 * settings.cooldown.bonusMask. The "Далее" menu entry passes the same CostDisplay on to screen 97,
 * but only once the mask is non-zero. settings stays null until onData(1) runs, so selection,
 * drawing and the menu all depend on that call coming first.
 */
package unnamed;

public final class BonusScreen2 extends ListScreen {

    private CostDisplay settings;
    private int[] bonusIds;
    private ToggleElement[] bonusRows;
    /**
     * Created once per screen; onChat compares its source against this exact instance, so events
     * from any other ItemList are ignored.
     */
    private final ItemList menuBar = menus.create(new String[]{"Далее", "Ваши свитки"});

    public BonusScreen2(ContextBundle ctx) {
        super(ctx);
    }

    public final void onCode(short code) {
        // Code 1 shows the menu bar and code 2 closes the screen; any other code is ignored.
        if (code == 1) {
            menus.show(menuBar);
        } else if (code == 2) {
            navigator.close();
        }
    }

    public final void onData(short code, ObjectList args) {
        if (code == 1) {
            settings = new CostDisplay();
            softKeys.setSoftKeys("Меню", "Назад", "");
            titleBar.setTitle("Выберите бонусы свитка", true);
            super.setListInfo(new ListHeader());

            // bonusIds and bonusRows are parallel arrays, and onItemSelected relies on row i
            // standing for flag bonusIds[i].
            bonusIds = BonusFlags.getFlags();
            bonusRows = new ToggleElement[bonusIds.length];
            for (int i = 0; i < bonusIds.length; i++) {
                int bonus = bonusIds[i];
                DocumentBuilder nameLine = new DocumentBuilder();
                // Each label reads: the flag's skill key, a fixed space, then the flag's name.
                nameLine.appendKey(BonusFlags.getFlagSkill(bonus));
                nameLine.appendFixedSpace();
                nameLine.appendWords(BonusFlags.getFlagName(bonus));
                LinkedBlockElement label = new LinkedBlockElement("", nameLine);
                bonusRows[i] = new ToggleElement(GameUtils.confirmIcon, label);
            }
            super.setItems(bonusRows, true);
        }
    }

    protected final void onItemSelected(int index, String label) {
        // Toggling the row and XOR-ing the mask together keeps the check mark matching the mask;
        // for example, selecting flag 4 twice takes the mask from 0 to 4 and back to 0.
        bonusRows[index].toggle();
        // flip this bonus bit in the scroll's mask
        settings.cooldown.bonusMask ^= bonusIds[index];
    }

    public final void onUpdate(TextRenderer renderer, Layout layout, int y) {
        settings.draw(renderer, layout, y);
        // The list starts below the cost header, so its height is layout.height minus
        // headerHeight.
        int offset = y + layout.headerHeight;
        super.drawList(renderer, layout, offset, layout.height - (offset - y));
    }

    public final void onChat(ItemList source, String label) {
        if (source == menuBar) {
            if (label.equals("Далее")) {
                // A zero mask means every row is unchecked, so the screen stays put.
                if (settings.cooldown.bonusMask == 0) {
                    messageBox.show("Не заданы бонус(ы) свитка");
                    return;
                }
                // The CostDisplay object itself is handed over, so the next screen goes on editing
                // the same settings.
                ObjectList stack = new ObjectList(1);
                stack.add(settings);
                navigator.open((short) 97, (short) 1, stack, true);
            } else if (label.equals("Ваши свитки")) {
                navigator.open((short) 22);
            }
        }
    }
}
