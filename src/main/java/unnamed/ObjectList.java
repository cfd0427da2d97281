package unnamed;

import java.util.Vector;

/**
 * Список объектов.
 */
public final class ObjectList
{
    private final Vector items;


    public ObjectList()
    {
        items = new Vector();
    }


    public ObjectList(int initialCapacity)
    {
        items = new Vector(initialCapacity);
    }


    /**
     * Добавляет объект в список.
     */
    public final void add(Object item)
    {
        items.addElement(item);
    }


    /**
     * Добавляет все объекты из переданного списка.
     */
    public final void addAll(ObjectList items)
    {
        for (int i = 0; i < items.size(); i++)
        {
            this.items.addElement(items.get(i));
        }
    }


    /**
     * Добавляет все объекты из переданного массива.
     */
    public final void addAll(Object[] items)
    {
        for (int i = 0; i < items.length; i++)
        {
            this.items.addElement(items[i]);
        }
    }


    /**
     * pos may range from 0 to size inclusive; later elements shift one place right.
     */
    public final void insert(int pos, Object item)
    {
        items.insertElementAt(item, pos);
    }


    public final void set(int pos, Object item)
    {
        items.setElementAt(item, pos);
    }


    /**
     * Возвращает объект с указанным индексом.
     */
    public final Object get(int i)
    {
        return items.elementAt(i);
    }


    public final void remove(Object item)
    {
        // Vector removes only the first element equal to the item; an absent item is ignored.
        items.removeElement(item);
    }


    public final void removeAt(int i)
    {
        items.removeElementAt(i);
    }


    /**
     * Проверяет наличие объекта в списке.
     */
    public final boolean contains(Object item)
    {
        if (indexOf(item) >= 0)
        {
            return true;
        }
        return false;
    }


    /**
     * Возвращает индекс объекта в списке или -1, если объект отсутствует.
     */
    public final int indexOf(Object item)
    {
        for (int i = 0; i < items.size(); i++)
        {
            // Elements are matched by equals, so a CachedInt matches another with the same value;
            // a null item throws NullPointerException.
            if (item.equals(items.elementAt(i)))
            {
                return i;
            }
        }
        return -1;
    }


    /**
     * Growing pads the list with nulls; shrinking drops elements from the end.
     */
    public final void setSize(int newSize)
    {
        items.setSize(newSize);
    }


    /**
     * Возвращает размер списка.
     */
    public final int size()
    {
        return items.size();
    }


    public final void clear()
    {
        items.setSize(0);
    }


    /* Расширение ****************************************************************************/


    /**
     * Добавляет целое число в список.
     */
    public final void addInt(int item)
    {
        // Ints are stored as CachedInt so getInt and getShort can cast them back.
        add(CachedInt.valueOf(item));
    }


    /**
     * Добавляет булево значение в список.
     */
    public final void addBoolean(boolean item)
    {
        // The shared Boolean constants are reused instead of new objects.
        add(item ? Boolean.TRUE : Boolean.FALSE);
    }


    /**
     * Возвращает целое число из списка.
     */
    public final int getInt(int i)
    {
        // Throws ClassCastException unless the element was added through addInt.
        CachedInt item = (CachedInt) get(i);
        return item.getValue();
    }


    /**
     * Возвращает короткое число из списка.
     */
    public final short getShort(int i)
    {
        CachedInt item = (CachedInt) get(i);
        return item.getShortValue();
    }


    /**
     * Возращает булево значение из списка.
     */
    public final boolean getBoolean(int i)
    {
        // Throws ClassCastException unless the element is a Boolean, as addBoolean stores it.
        Boolean item = (Boolean) get(i);
        return item.booleanValue();
    }


    /**
     * Возвращает текстовый элемент списка.
     */
    public final String getString(int i)
    {
        return (String) get(i);
    }


    /**
     * Проверяет, пуст ли список.
     */
    public final boolean isEmpty()
    {
        if (items.size() == 0)
        {
            return true;
        }
        return false;
    }


    /**
     * Извлекает последний элемент списка с его удалением из списка.
     */
    public final Object pop()
    {
        // On an empty list pos is -1 and elementAt throws.
        int pos = items.size() - 1;
        Object value = get(pos);
        removeAt(pos);
        return value;
    }


    /**
     * Конвертирует текстовый список в массив строк.
     */
    public final String[] toStringArray()
    {
        String[] array = new String[items.size()];
        for (int i = 0; i < array.length; i++)
        {
            // Every element must be a String or null.
            array[i] = (String) get(i);
        }
        return array;
    }


    /**
     * Возвращает список, конвертированный в строку с разделителем.
     */
    public final String join(String separator)
    {
        if (isEmpty())
        {
            return "";
        }
        else
        {
            // Concatenation turns a null element into "null"; e.g. ["a", 1] joined with ", " gives
            // "a, 1".
            String content = get(0) + "";
            // Starting at 1 puts the separator only between elements, never at the ends.
            for (int i = 1; i < items.size(); i++)
            {
                content += separator + get(i);
            }
            return content;
        }
    }
}
