package unnamed;

public final class SavedData {
    public String name = "";
    public String password = "";
    public String token = "";
    /**
     * The comma separator keeps the config string free of the ';' that ProfileStore splits the
     * record on.
     */
    public ConfigValues config = new ConfigValues(",");
}
