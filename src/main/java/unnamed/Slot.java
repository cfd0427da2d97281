package unnamed;

/**
 * Immutable entry. The icon array is stored as given.
 */
public final class Slot
{
    public final short id;
    public final FlowRow text;
    public final Tint[] icons;
    public final boolean finished;
    
    /**
     * @param id short
     * @param text FlowRow
     * @param isFinished boolean
     * @param icons Tint[]
     */
    public Slot(final short id, final FlowRow text, final boolean isFinished, final Tint[] icons)
    {
        this.id = id;
        this.text = text;
        this.finished = isFinished;
        this.icons = icons;
    }
}
