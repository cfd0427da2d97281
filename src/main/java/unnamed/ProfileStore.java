/*
 * Lazily loads the saved profile from record storage once and caches it; getters read fields
 * through that cache, and save writes it back as four ';'-separated fields.
 */
package unnamed;

public final class ProfileStore {
    private final RecordStorage storage;
    private SavedData cached = null;

    public ProfileStore(RecordStorage storage) {
        this.storage = storage;
    }

    public SavedData getData() {
        load();
        return cached;
    }

    /**
     * Reads cached directly, so a getter must have loaded it first; the config part uses its own
     * comma separator, so it stays one field.
     */
    public void save() {
        storage.save(Box.shiftChars(cached.nickname) + ";" + Box.shiftChars(cached.password) + ";" + Box.shiftChars(cached.deviceId) + ";" + cached.config.serialize());
    }

    public int getContentArea() {
        load();
        return cached.config.eighth;
    }

    public int get() {
        load();
        return cached.config.ninth;
    }

    public int getGems() {
        load();
        return cached.config.tenth;
    }

    /**
     * Runs only while nothing is cached; blank storage keeps the SavedData defaults, and a record
     * without a fourth part leaves the config at its defaults.
     */
    private void load() {
        if (cached != null) return;
        cached = new SavedData();
        String data = storage.load();
        if (!GameUtils.isBlank(data)) {
            String[] parts = GameUtils.splitString(data, ";");
            cached.nickname = Box.unpackHex(parts[0]);
            cached.password = Box.unpackHex(parts[1]);
            // A device id of exactly 10 characters is kept as stored, without unpacking.
            cached.deviceId = parts[2].length() == 10 ? parts[2] : Box.unpackHex(parts[2]);
            if (parts.length > 3) {
                cached.config.parse(parts[3]);
            }
        }
    }
}
