/*
 * Holds an array of FlagRow entries, stored as given.
 */
package unnamed;

public final class GroupList {
    public final FlagRow[] groups;

    public GroupList(FlagRow[] groups) {
        this.groups = groups;
    }
}
