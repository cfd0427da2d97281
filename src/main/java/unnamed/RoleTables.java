package unnamed;

// Class for keeping the user role tables.
public final class RoleTables
{
	// The flags used to describe user role.
	private static final int[] flags = {
		0,
		1,
		2,
		4,
		8,
		16,
		32,
		64,
		128,
		512
	};

	// Maps role flags to icons.
	private static final ObjectMap names = new ObjectMap();

	// Maps role flags to text associations.
	private static final ObjectMap labels = new ObjectMap();

	// Maps user flags to colors.
	private static final ObjectMap colors = new ObjectMap();

	// Returns all flags used in the user role table.
	public static int[] getFlags() { return flags; }

	// Returns the icon with the provided role.
	public static ImageLoader getIcon(final int flag)
	{
		// Each table is filled on its first call.
		if (names.isEmpty())
		{
			names.put(2, GameUtils.userAdmin);
			names.put(4, GameUtils.userMd);
			names.put(8, GameUtils.userHelper);
			names.put(32, GameUtils.userMainMd);
			names.put(64, GameUtils.userMentor);
			names.put(128, GameUtils.userMainMentor);
		}

		// Only flags 2, 4, 8, 32, 64 and 128 have icons; the others, including 0, 1, 16 and 512,
		// return null.
		if (names.containsKey(flag))
			return (ImageLoader)names.get(flag);

		return null;
	}

	// Returns the text for the provided role.
	public static String getName(final int flag)
	{
		if (labels.isEmpty())
		{
			labels.put(0, "Игрок");
			labels.put(1, "Забаненный игрок");
			labels.put(2, "Администратор");
			labels.put(4, "Модератор");
			labels.put(8, "Помощник");
			labels.put(32, "Старший модератор");
			labels.put(16, "Глава клана");
			labels.put(64, "Ментор");
			labels.put(128, "Старший ментор");
		}

		// Flag 512 is listed in the flags but has no label, so it yields an empty string, as does
		// any unknown flag.
		if (labels.containsKey(flag))
			return (String)labels.get(flag);

		return "";
	}

	// Returns the color for the provided role.
	public static Color3 getColor(final int flag)
	{
		if (colors.isEmpty())
		{
			colors.put(0, new Color3(200, 200, 200));
			colors.put(1, new Color3(150, 150, 150));
			colors.put(2, new Color3(190, 0, 0));
			colors.put(4, new Color3(0, 190, 0));
			colors.put(8, new Color3(160, 0, 200));
			colors.put(32, new Color3(0, 110, 0));
			colors.put(16, new Color3(30, 120, 200));
			colors.put(64, new Color3(0, 0, 189));
			colors.put(128, new Color3(0, 0, 107));
		}

		// Unknown flags, such as 512, fall back to the color of flag 0.
		if (colors.containsKey(flag))
			return (Color3)colors.get(flag);

		return (Color3)colors.get(0);
	}
}
