/*
 * Links an item position to the stats of its owner; a new slot starts unequipped.
 */
package unnamed;

public final class ItemSlot {
    public Point item;
    public final CharacterStats owner;
    public boolean equipped;

    public ItemSlot(Point item, CharacterStats owner) {
        this.item = item;
        this.owner = owner;
        this.equipped = false;
    }
}
