/*
 * Holds game setup values decoded from a ByteReader, while DEFAULT keeps every field at zero or
 * false.
 */
package unnamed;

public final class GameSettings {
   public static final GameSettings DEFAULT = new GameSettings();
   public int rowCount = 0;
   public int colCount = 0;
   public int tileSize = 0;
   public int marginSize = 0;
   public int timeLimit = 0;
   public boolean soundOn = false;
   public boolean vibrationOn = false;
   public boolean hintsOn = false;
   public boolean autoSaveOn = false;

   /**
    * The byte layout is set by the order of reads, not of declarations: rows and columns as signed
    * bytes, two unsigned shorts, four booleans, then timeLimit last as an unsigned short.
    */
   public static GameSettings read(ByteReader reader) {
      GameSettings settings = new GameSettings();
      settings.rowCount = reader.readByte();
      settings.colCount = reader.readByte();
      settings.tileSize = reader.readUnsignedShort();
      settings.marginSize = reader.readUnsignedShort();
      settings.soundOn = reader.readBoolean();
      settings.vibrationOn = reader.readBoolean();
      settings.hintsOn = reader.readBoolean();
      settings.autoSaveOn = reader.readBoolean();
      settings.timeLimit = reader.readUnsignedShort();
      return settings;
   }

   private GameSettings() {
   }
}
