/*
 * Keeps one process-wide registry, created on the first getInstance call, that records which grid
 * points have been marked under each integer id. Points are stored by their toString text in a
 * per-id map, so add and contains compare points by that text. remove drops a whole id group at
 * once, and clear drops every group.
 */
package unnamed;

public final class FlagStore
{
    private static FlagStore instance;
    private final Captions flags;
    
    private FlagStore()
    {
        this.flags = new Captions();
    }
    
    /**
     * @return FlagStore
     */
    public static FlagStore getInstance()
    {
        if (FlagStore.instance == null)
        {
            FlagStore.instance = new FlagStore();
        }
        return FlagStore.instance;
    }
    
    /**
     * @param id int
     * @param cloner GridPoint
     */
    public final void add(final int id, final GridPoint cloner)
    {
        // Duplicates are skipped, and the inner map is created only when an id gets its first
        // point.
        if (this.contains(id, cloner))
        {
            return;
        }
        if (!this.flags.contains(id))
        {
            this.flags.put(id, new Captions());
        }
        Captions set = (Captions) this.flags.get(id);
        String text = cloner.toString();
        set.put(text, Boolean.TRUE);
    }
    
    /**
     * @param town int
     * @param cloner GridPoint
     * @return boolean
     */
    public final boolean contains(final int town, final GridPoint cloner)
    {
        if (!this.flags.contains(town))
        {
            return false;
        }
        Captions set = (Captions) this.flags.get(town);
        String text = cloner.toString();
        return set.contains(text);
    }
    
    /**
     * @param id int
     */
    public final void remove(final int id)
    {
        if (this.flags.contains(id))
        {
            this.flags.remove(id);
        }
    }
    
    public final void clear()
    {
        this.flags.clear();
    }
}
