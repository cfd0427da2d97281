/*
 * Display and sound settings parsed from a PacketReader. DEFAULT holds all zeros and false, and
 * the private constructor leaves DEFAULT and read as the only sources of instances.
 */
package unnamed;

public final class Settings {

	public static final Settings DEFAULT = new Settings();

	public int width = 0;
	public int height = 0;
	public int left = 0;
	public int top = 0;
	public int margin = 0;

	public boolean soundOn = false;
	public boolean vibrate = false;
	public boolean notify = false;
	public boolean darkMode = false;

	/**
	 * Stream order: width and height bytes, left and top ints, the four flags, then margin last,
	 * even though margin is declared earlier.
	 */
	public static Settings read(PacketReader reader) {
		Settings settings = new Settings();

		settings.width = (reader.readByte());
		settings.height = (reader.readByte());
		settings.left = (reader.readInt());
		settings.top = (reader.readInt());
		settings.soundOn = reader.readBoolean();
		settings.vibrate = reader.readBoolean();
		settings.notify = reader.readBoolean();
		settings.darkMode = reader.readBoolean();
		settings.margin = reader.readInt();

		return settings;
	}

	private Settings() {
	}
}
