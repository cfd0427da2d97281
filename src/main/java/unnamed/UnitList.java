/*
 * A named, described list of HeroState entries, kept ordered by isLessThan and identified by their
 * attack field. add either replaces the entry with the same attack id or appends a new one. It
 * then calls moveIntoOrder to slide that single entry to its place, which relies on the rest being
 * ordered already. sortEntries does a full bubble sort for cases where that does not hold. All id
 * lookups scan the list linearly.
 */
package unnamed;

public final class UnitList
{
    public String name;
    public String description;
    
    private ObjectList entries;

    public UnitList(String n, String d)
    {
        init(n, d);
    }
    
    /**
     * The single starting entry is added without moveIntoOrder, which a one-element list does not
     * need.
     */
    public UnitList(HeroState u, String n, String d)
    {
        init(n, d);
        entries.add(u);
    }
    
    private void init(String n, String d)
    {
        entries = new ObjectList();
        name = n;
        description = d;
    }
    
    public final void add(HeroState u)
    {
        final int i;
        // The attack field is the identity, so a hero whose id is already present replaces the old
        // entry in place and add creates no second entry for that id.
        if((i = indexOfId(u.attack)) >= 0)
        {
            entries.setAt(i, u);
            moveIntoOrder(i);
        }
        else
        {
            entries.add(u);
            moveIntoOrder(entries.size() - 1);
        }
    }
    
    public final int size()
    {
        return entries.size();
    }
    
    public final HeroState get(int i)
    {
        // Out-of-range indexes, including negatives, return null instead of throwing.
        return i >= 0 && i < entries.size() ? (HeroState)entries.getAt(i) : null;
    }
    
    public final HeroState findById(int id)
    {
        final int i;
        if((i = indexOfId(id)) < 0)
        {
            return null;
        }
        return (HeroState)entries.getAt(i);
    }
    
    public final HeroState[] toArray()
    {
        // The new array has the list's current size, and get fills it in list order.
        final HeroState[] out = new HeroState[entries.size()];
        for(int i = 0; i < out.length; i++)
        {
            out[i] = get(i);
        }
        return out;
    }
    
    public final void removeById(int id)
    {
        final int index;
        // An id that is not present is ignored.
        if((index = indexOfId(id)) >= 0)
        {
            entries.removeAt(index);
        }
    }
    
    /**
     * Returns the position of the first entry whose attack equals id, or -1 when none does.
     */
    public final int indexOfId(int id)
    {
        HeroState u;
        for(int i = 0; i < entries.size(); i++)
        {
            if((u = (HeroState)entries.getAt(i)).attack == id)
            {
                return i;
            }
        }
        return -1;
    }
    
    public final void sortEntries()
    {
        HeroState v1;
        HeroState v2;
        
        for(int i = 0; i < entries.size(); i++)
        {
            // Each outer pass bubbles the greatest remaining entry to the end, so the inner bound
            // shrinks by i. Swaps happen only when the right entry is strictly less, so equal
            // entries keep their relative order.
            for(int j = 0; j < (entries.size() - i - 1); j++)
            {
                v1 = (HeroState)entries.getAt(j);
                v2 = (HeroState)entries.getAt(j + 1);
                
                if(v2.isLessThan(v1))
                {
                    entries.setAt(j, v2);
                    entries.setAt(j + 1, v1);
                }
            }
        }
    }
    
    // Shifts the entry at i down, or else up, until the list is in order again
    private void moveIntoOrder(int i)
    {
        // Lists of zero or one entry, or an index past the end, need no reordering.
        if(i >= entries.size() || entries.size() <= 1)
        {
            return;
        }
        final HeroState target = (HeroState)entries.getAt(i);
        HeroState tmp;
        boolean sorted = true;
        
        // Walks toward the front, swapping target past each entry it is less than, and stops at
        // the first one it is not. With entries ordered 1, 3, 5 and 2 added at index 3, target
        // swaps past 5 and 3, giving 1, 2, 3, 5.
        for(int floorIndex = (i - 1); floorIndex >= 0; floorIndex--)
        {
            tmp = (HeroState)entries.getAt(floorIndex);
            if(target.isLessThan(tmp))
            {
                entries.setAt(floorIndex + 1, tmp);
                entries.setAt(floorIndex, target);
                
                sorted = false;
            }
            else
            {
                break;
            }
        }
        
        // The upward pass runs only when no downward swap happened. A replaced entry that grew
        // moves toward the end: with 1, 4, 5, replacing the 1 by 6 gives 4, 5, 6.
        if(sorted)
        {
            for(int riseIndex = (i + 1); riseIndex < entries.size(); riseIndex++)
            {
                tmp = (HeroState)entries.getAt(riseIndex);
                if(tmp.isLessThan(target))
                {
                    entries.setAt(riseIndex - 1, tmp);
                    entries.setAt(riseIndex, target);
                }
                else
                {
                    break;
                }
            }
        }
    }
}
