/*
 * Lists a unit's equipment in sorted order. When the viewing player stands on the unit's cell, it
 * offers upgrading or removing the chosen item. Upgrade hands the item and unit to screen 86.
 * Removal asks for confirmation, sends "uei", and on response strips the item and its bonuses
 * locally, then re-sorts the roster and reloads the list.
 */
package unnamed;

public final class UnitItemsForm extends SelectableMenu {
    private CharacterStats unit;
    private Point cell;
    private Effect[] items8;
    private Effect selectedItem;
    private final TextBlock itemActions;

    public UnitItemsForm(GameContext2 context) {
        super(context);
        this.itemActions = this.menuFactory.create(new String[]{"Улучшить ", "Снять"});
    }

    public final void init(short mode, ObjectList args) {
        if (mode == 1) {
            // The caller passes the unit at position 0 and its cell at position 1.
            this.unit = (CharacterStats)args.get(0);
            this.cell = (Point)args.get(1);
            titleBar.setTitle("Вещи юнита", true);
            super.setScrollSteps(new BaseOptions());
            this.reloadItems();
        }

    }

    public final void onResponse(PacketReader packet, String request) {
        if (request == "uei") {
            UnitRoster roster = this.player.inventory.get(this.player.selectedUnit, this.cell);
            CharacterStats unit = this.unit;
            Effect removed = this.selectedItem;
            // drop the removed item and its bonuses from the unit
            Effect[] remaining = new Effect[unit.equipment.length - 1];
            int count = 0;
            for (int i = 0; i < unit.equipment.length; i++) {
                Effect item = unit.equipment[i];
                if (item.id != removed.id) {
                    remaining[count] = item;
                    count++;
                }
            }
            unit.equipment = remaining;
            // Each stat loses the bonus the item gave. The item's hpValue is taken from the
            // experience field.
            unit.baseAttack -= removed.attackValue;
            unit.baseDefense -= removed.defenseValue;
            unit.experience -= removed.hpValue;
            // The roster at the unit's cell is re-sorted after the stat change, then the list is
            // rebuilt.
            roster.sortByPriority();
            this.reloadItems();
        }

    }

    public final void onConfirm(short command) {
        if (command == 1) {
            RequestBuilder request;
            (request = new RequestBuilder("uei")).setInt("un", this.unit.strength);
            request.setInt("it", this.selectedItem.id);
            this.sender.send(request);
        }

    }

    public final void onCommand(TextBlock block, String action) {
        if (block == this.itemActions) {
            ObjectList args;
            if (action.equals("Улучшить ")) {
                (args = new ObjectList(2)).add(this.selectedItem);
                args.add(this.unit);
                this.navigator.send((short)86, (short)1, args, true);
            } else if (action.equals("Снять")) {
                this.dialogs.show("Снять вещь с юнита", (short)1);
            }
        }

    }

    protected final void onItemSelected(int index, String label) {
        this.selectedItem = this.items8[index];
        // The actions menu appears only when the cell equals the player's position. Elsewhere the
        // selection is just recorded.
        if (this.cell.x == this.player.position.x && this.cell.y == this.player.position.y) {
            this.menuFactory.show(this.itemActions);
        }

    }

    private void reloadItems() {
        // items8 keeps the sorted order, so the index passed to onItemSelected points into it.
        this.items8 = GameUtils.sortAbilities(this.unit.equipment);
        super.setItems(this.items8, true);
    }
}
