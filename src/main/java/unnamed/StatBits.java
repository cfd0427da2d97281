package unnamed;

// Stats to be used in the modifier description interface.
public final class StatBits
{
	// Attack icon flag.
	public static int FIRST = 0x1;

	// Defense icon flag.
	public static int SECOND = 0x2;
}
