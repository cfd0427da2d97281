package unnamed;

import java.util.Hashtable;

// Utility class for java.util.Hashtable.
public final class ObjectMap
{
	// Encapsulated map object.
	private final Hashtable map = new Hashtable();

	// Puts an object into the map with the provided key.
	public final void put(final Object key, final Object value)
	{
		// Hashtable rejects null keys and values with NullPointerException.
		map.put(key, value);
	}

	// Returns whether the provided key exists.
	public final boolean containsKey(final Object key)
	{
		return map.containsKey(key);
	}

	// Returns the object associated with the provided key.
	public final Object get(final Object key) { return map.get(key); }

	// Erases the specified key from the table.
	public final void remove(final Object key) { map.remove(key); }

	// Specifies whether the map object is empty.
	public final boolean isEmpty() { return map.isEmpty(); }

	// Clears all object data.
	public final void clear() { map.clear(); }

	// Puts an object into the map with the provided key.
	public final void put(final int key, final Object value)
	{
		// Int keys go through CachedInt.valueOf, so they match entries stored under the same
		// CachedInt key, not Integer keys.
		put(CachedInt.valueOf(key), value);
	}

	// Puts an integer key/value pair into the map.
	public final void put(final int key, final int value)
	{
		put(CachedInt.valueOf(key), CachedInt.valueOf(value));
	}

	// Puts an object into the map with the provided key.
	public final void put(final Object key, final int value)
	{
		put(key, CachedInt.valueOf(value));
	}

	// Returns whether the provided key exists.
	public final boolean containsKey(final int key)
	{
		return containsKey(CachedInt.valueOf(key));
	}

	// Returns the object associated with the provided key.
	public final Object get(final int key)
	{
		return get(CachedInt.valueOf(key));
	}

	// Returns the integer value associated with the provided key.
	public final int getInt(final int key)
	{
		return getInt(CachedInt.valueOf(key));
	}

	// Returns the integer value associated with the provided key.
	public final int getInt(final Object key)
	{
		// A missing key makes get return null and getValue then throws; a value that is not a
		// CachedInt throws ClassCastException.
		final CachedInt value = (CachedInt)get(key);

		return value.getValue();
	}

	// Returns the short value associated with the provided key.
	public final short getShort(final Object key)
	{
		// Same failure modes as getInt: a missing key or a non-CachedInt value throws.
		final CachedInt value = (CachedInt)get(key);

		return value.getShortValue();
	}

	// Erases the specified key from the table.
	public final void remove(final int key)
	{
		remove(CachedInt.valueOf(key));
	}
}
