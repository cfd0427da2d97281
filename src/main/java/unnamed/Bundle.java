package unnamed;

/**
 * Holds the pair array as given, without copying, plus two short values.
 */
public final class Bundle
{
    public final IntPair[] pairs;
    public final short first;
    public final short second;
    
    /**
     * @param pairs IntPair[]
     * @param first short
     * @param second short
     */
    public Bundle(final IntPair[] pairs, final short first, final short second)
    {
        this.pairs = pairs;
        this.first = first;
        this.second = second;
    }
}
