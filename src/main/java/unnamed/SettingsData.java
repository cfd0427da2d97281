/*
 * Groups three text fields with a comma-separated SettingsCodec of numeric settings.
 */
package unnamed;

public final class SettingsData {
  public String caption = "";
  public String hint = "";
  public String notes = "";
  public SettingsCodec settings = new SettingsCodec(",");
}
