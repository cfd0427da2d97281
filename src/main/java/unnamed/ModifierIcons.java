package unnamed;

// Class for storing the modifier icon catalog.
public final class ModifierIcons
{
	// All flags used in this catalog.
	private static final int[] flags = {
		StatBits.FIRST,
		StatBits.SECOND
	};

	// Maps icon flags to images.
	private static final ObjectMap icons = new ObjectMap();

	// Returns all icons in this catalog.
	public static int[] getFlags() { return GameUtils.copyIntArray(flags); }

	// Returns a specific image.
	public static ImageLoader getIcon(final int flag)
	{
		// The map is filled on the first lookup; a flag not in it returns null.
		if (icons.isEmpty())
		{
			icons.put(StatBits.FIRST, GameUtils.attack);
			icons.put(StatBits.SECOND, GameUtils.defense);
		}

		return (ImageLoader)icons.get(flag);
	}
}
