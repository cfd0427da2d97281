/*
 * Immutable int wrapper interned through a lazily created static map, so valueOf hands back one
 * shared instance per int value, while equality and hashing follow the wrapped value.
 */
package unnamed;

/**
 * Int с кэшированием значений (методом valueOf) и сравнением по содержимому.
 */
final class CachedInt
{
    /**
     * Created on the first valueOf call and keyed by Integer, so lookups rely on Integer equality.
     */
    private static ObjectMap cache;

    private final int value;


    private CachedInt(int value)
    {
        this.value = value;
    }


    public static CachedInt valueOf(int value)
    {
        // Builds the key by way of a decimal string, for example -5 becomes "-5" and parses back
        // to Integer -5.
        Integer key = Integer.valueOf(value + "");
        if (cache == null)
        {
            cache = new ObjectMap();
        }
        if (cache.containsKey(key))
        {
            return (CachedInt) cache.get(key);
        }
        else
        {
            CachedInt item = new CachedInt(value);
            cache.put(key, item);
            return item;
        }
    }


    public final int getValue()
    {
        return value;
    }


    public final short getShortValue()
    {
        // Keeps only the low 16 bits, so 65537 gives 1.
        return (short) value;
    }


    public final String toString()
    {
        return value + "";
    }


    public final boolean equals(Object item)
    {
        if (item == null || !item.getClass().equals(this.getClass()))
        {
            return false;
        }
        else
        {
            CachedInt otherItem = (CachedInt) item;
            if (otherItem.value == value)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
    }


    public final int hashCode()
    {
        return value;
    }
}
