/*
 * Resource requirement and gold cost of one unit, read from the unit-list reply.
 */
package unnamed;

final class UnitPrice {
    public final short requirement;
    public final int cost;
    
    public UnitPrice(final RecruitScreen recruitScreen, final short requirement, final int cost) {
        this.requirement = requirement;
        this.cost = cost;
    }

}
