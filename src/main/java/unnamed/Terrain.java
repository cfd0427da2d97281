/*
 * Describes a map object by type, names, level and owner; getDisplayName prefers a non-empty
 * custom name, then the name table entry for the type, then a generic fallback.
 */
package unnamed;

public final class Terrain {
	public Terrain(final short terrainType, final String from, final String desc, final short level, final int owner, final String customName) {
		
		this.terrainType = terrainType;
		this.name = from;
		this.description = desc;
		this.level = level;
		this.ownerId = owner;
		this.customName = customName;
	}
	
	public final String getDisplayName() {
		if (this.customName != null && !this.customName.equals(""))
			return this.customName;
		else if (this.terrainType >= 0 && this.terrainType < terrainNames.length)
			return terrainNames[this.terrainType];
		
		return "Объект";
	}
	
	public String name;
	public String description;
	public short level;
	public final short terrainType;
	public int ownerId;
	public String customName;
	
	private static final String[] terrainNames;
	
	static {
		terrainNames = new String[]{ "", "Замок", "Крепость", "Крепость", "Шахта", "Замок", "Врата", "Крепость" };
	}
}
