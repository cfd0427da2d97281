/*
 * A Catalog of two buff entries with ids 1 and 2, for attack and defence.
 */
package unnamed;

public final class ItemMenuModel extends Catalog {
    public ItemMenuModel() {
        super(new BuffEntry[]{
                new BuffEntry((short) 1, "Бафф атаки"),
                new BuffEntry((short) 2, "Бафф защиты")
        });
    }
}
