/*
 * Holds one mode's settings: its role mask, whether it toggles roles, and its top and per-player
 * labels, either of which may be null.
 */
package unnamed;

final class MenuAction {
    public final int permissionMask;
    public final boolean grantsRole;
    public final String label;
    public final String altLabel;

    public MenuAction(int permissionFlags, boolean isRoleAction,
        String mainLabel, String secondaryLabel) {
        permissionMask = permissionFlags;
        grantsRole = isRoleAction;
        label = mainLabel;
        altLabel = secondaryLabel;
    }
}
