/*
 * Plain holder of profile text fields and two flags, defaulting to empty strings and false.
 */
package unnamed;

public final class ProfileData {
    public String title = "";
    public String subtitle = "";
    public String hint = "";
    public String url = "";
    public boolean enabled = false;
    public boolean visible = false;
}
