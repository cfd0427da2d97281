/*
 * Profile defaults; config is comma-separated so ProfileStore's ';' split keeps it whole.
 */
package unnamed;

public final class SavedData {
    public String nickname = "";
    public String password = "";
    public String deviceId = "";
    public ConfigValues config = new ConfigValues(",");
}
