/*
 * Pairs an Item with an owning GridPoint and a mutable state that starts at 1.
 */
package unnamed;

public final class Placement
{
    public final Item data;
    public final GridPoint owner;
    public int state;
    
    public Placement(final Item data, final GridPoint owner, final int n) {
        this.data = data;
        this.owner = owner;
        this.state = 1;
    }
}
