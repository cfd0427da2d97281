package unnamed;

import java.util.Hashtable;

/**
 * Множество объектов.
 */
public final class ObjectSet
{
    private final Hashtable items;


    public ObjectSet()
    {
        items = new Hashtable();
    }


    /**
     * Добавляет объект в множество.
     */
    public final void add(Object item)
    {
        // The value is only a marker; membership lives in the keys, so null items are rejected by
        // Hashtable.
        items.put(item, Boolean.TRUE);
    }


    /**
     * Проверяет наличие объекта во множестве.
     */
    public final boolean contains(Object item)
    {
        return items.containsKey(item);
    }
}
