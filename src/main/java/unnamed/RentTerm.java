/*
 * A fixed price paired with a duration in seconds for one rent term.
 */
package unnamed;

final class RentTerm {

	public final short price;

	public final int durationSeconds;

	public RentTerm(ArmyRentScreen outer, short price, int durationSeconds) {
		this.price = price;
		this.durationSeconds = durationSeconds;
	}

}
