/*
 * Holds one rent option: its price/duration terms, a kind code and a minimum coin amount.
 */
package unnamed;

final class RentPlan {

	public final RentTerm[] terms;

	public final short kind;

	public final short minimumCoins;

	public RentPlan(ArmyRentScreen outer, RentTerm[] rentTerms, short rentType, short minLevel) {
		this.terms = rentTerms;
		this.kind = rentType;
		this.minimumCoins = minLevel;
	}

}
