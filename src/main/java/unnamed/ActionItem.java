/*
 * Immutable description of one member-list action: a permission value, whether it changes a role,
 * and its two menu labels.
 */
package unnamed;

final class ActionItem {
	public final int permissionFlag;
	public final boolean grantsRole;
	public final String primaryLabel;
	public final String secondaryLabel;
	
	public ActionItem(int perm, boolean grants, String label1, String label2) {
		this.permissionFlag = perm;
		this.grantsRole = grants;
		this.primaryLabel = label1;
		this.secondaryLabel = label2;
	}
}
