/*
 * Unit picker built on ItemBrowserScreen. onData fills the list from one of three sources chosen
 * by code: 8 filters the player's unit entries by a DisplayStyle, 9 takes parallel point and hero
 * lists from args, and 10 lists the units at one location. With pickLimit 1, onConfirm goes
 * straight to activate. Otherwise onConfirm toggles the item in chosenUnits, with 0 meaning no
 * limit, and the title shows the count. activate asks for confirmation, and onNotify(1) appends
 * the picks to selection as UnitEntry objects and opens the screen given by unitKind and unitType.
 */
package unnamed;

public final class UnitSelectScreen2 extends ItemBrowserScreen {

    private short unitType;
    private short unitKind;
    private int pickLimit;
    private ObjectList selection;
    /**
     * Holds the UnitSlot items marked as selected; onData clears it so an earlier pick does not
     * carry over.
     */
    private final ObjectList chosenUnits = new ObjectList();

    public UnitSelectScreen2(ContextBundle ctx) {
        super(ctx);
    }

    protected final void onConfirm() {
        if (pickLimit == 1) {
            activate();
            return;
        }
        // Deselecting is always allowed, but a new pick is taken only below the limit; with a
        // limit of 3 and 3 already chosen, further picks are ignored.
        if (selectedItem.selected) {
            selectedItem.selected = false;
            chosenUnits.remove(selectedItem);
        } else if (pickLimit == 0 || pickLimit > chosenUnits.size()) {
            selectedItem.selected = true;
            chosenUnits.add(selectedItem);
        }
        // The title is refreshed after every confirm, even when the pick was ignored.
        confirmSelection();
    }

    protected final void fillMenu(ObjectList entries) {
    }

    public final void onNotify(short code) {
        if (code == 1) {
            if (pickLimit == 1) {
                // In single-pick mode the unit under the cursor is used, and chosenUnits is not
                // consulted.
                selection.add(new UnitEntry(selectedItem.window, selectedItem.unit));
            } else {
                for (int i = 0; i < chosenUnits.size(); i++) {
                    UnitSlot slot = (UnitSlot) chosenUnits.getAt(i);
                    selection.add(new UnitEntry(slot.window, slot.unit));
                }
            }
            navigator.open(unitKind, unitType, selection, false);
        }
    }

    public final void onData(short code, ObjectList args) {
        chosenUnits.clear();
        unitKind = args.getShortAt(0);
        unitType = args.getShortAt(1);
        // A list passed in is appended to, so any entries already in it stay ahead of the new
        // picks; null is replaced with a new empty list.
        selection = (ObjectList) args.getAt(2);
        if (selection == null) {
            selection = new ObjectList();
        }

        UnitSlot[] slots = null;
        if (code == 8) {
            DisplayStyle style = (DisplayStyle) args.getAt(3);
            ObjectList all = ctx.getUnitEntries();
            ObjectList filtered = new ObjectList();
            for (int i = 0; i < all.size(); i++) {
                UnitEntry entry = (UnitEntry) all.getAt(i);
                Point slot = entry.slot;
                HeroState data = entry.unitData;
                // An entry is kept when its slot typeId is not 30000, its health is above zero,
                // its level lies between minLevel and maxLevel (maxLevel 0 meaning no upper
                // bound), and its state is 0 unless allowAnyState is set; with minLevel 5 and
                // maxLevel 0, any unit of level 5 or more passes.
                if (slot.typeId != 30000
                        && data.health > 0
                        && (style.maxLevel == 0 || data.level <= style.maxLevel)
                        && data.level >= style.minLevel
                        && (style.allowAnyState || data.state == 0)) {
                    filtered.add(entry);
                }
            }
            slots = new UnitSlot[filtered.size()];
            for (int i = 0; i < filtered.size(); i++) {
                UnitEntry entry = (UnitEntry) filtered.getAt(i);
                slots[i] = new UnitSlot(entry.slot, entry.unitData);
            }
            pickLimit = style.pickLimit;
            labelOwner = ctx.ownerName;
        } else if (code == 9) {
            pickLimit = args.getIntAt(3);
            labelOwner = (String) args.getAt(4);
            ObjectList slotPoints = (ObjectList) args.getAt(5);
            ObjectList heroes = (ObjectList) args.getAt(6);
            // Slot points and heroes are read as parallel lists by index, so heroes needs at least
            // as many entries as slotPoints.
            slots = new UnitSlot[slotPoints.size()];
            for (int i = 0; i < slotPoints.size(); i++) {
                Point point = (Point) slotPoints.getAt(i);
                HeroState data = (HeroState) heroes.getAt(i);
                slots[i] = new UnitSlot(point, data);
            }
        } else if (code == 10) {
            Point location = (Point) args.getAt(3);
            UnitList list = ctx.unitIndex.find(ctx.playerId, location);
            slots = new UnitSlot[list.size()];
            for (int i = 0; i < list.size(); i++) {
                HeroState data = list.get(i);
                // Every unit found here shares the single location point.
                slots[i] = new UnitSlot(location, data);
            }
            // Units listed by location are always picked one at a time.
            pickLimit = 1;
            labelOwner = list.name;
        }

        // A code other than 8, 9 or 10 leaves slots null and closes the screen, just as an empty
        // result does.
        if (slots == null || slots.length == 0) {
            messageBox.show("Нет подходящих юнитов");
            navigator.close();
            return;
        }

        softKeys.setSoftKeys("Подтвердить", "Назад", "");
        confirmSelection();
        setItems(slots);
    }

    protected final void activate() {
        // Multi-pick needs at least one chosen unit, while single pick uses the item under the
        // cursor.
        if (pickLimit != 1 && chosenUnits.isEmpty()) {
            messageBox.show("Необходимо выбрать хотя бы одного юнита");
            return;
        }
        String prompt = "Выбрать этого юнита";
        // The plural prompt is used in multi-pick mode whenever the count is anything other than
        // 1.
        if (pickLimit != 1 && chosenUnits.size() != 1) {
            prompt = "Выбрать этих юнитов";
        }
        messageBox.show(prompt, (short) 1);
    }

    private void confirmSelection() {
        String title;
        if (pickLimit == 1) {
            title = "Выберите юнита";
        } else {
            // For example, 2 chosen with a limit of 3 gives "Выбрано: 2 из 3"; with limit 0 only
            // the count is shown.
            title = new StringBuffer("Выбрано: ").append(chosenUnits.size()).toString();
            if (pickLimit > 0) {
                title = new StringBuffer().append(title).append(" из ").append(pickLimit).toString();
            }
        }
        titleBar.setTitle(title, false);
    }
}
