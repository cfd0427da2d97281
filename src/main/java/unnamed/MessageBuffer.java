/*
 * Builds lines of mixed items. Values go into a pending list until a call passes endLine; that
 * call wraps the pending list in a FlowRow, appends it to entries, and starts a fresh pending
 * list. Layers can also be added to entries directly, and getLines exposes the live entries list.
 */
package unnamed;

public final class MessageBuffer
{

    private final Packet entries;
    private Packet pending;


    public MessageBuffer()
    {
        this.entries = new Packet();
        this.pending = new Packet();
    }


    public final void addElement(Layer layer)
    {
        this.entries.add(layer);
    }


    public final void append2(Object item, boolean endLine)
    {
        this.pending.add(item);
        if(endLine)
        {
            this.entries.add(new FlowRow(this.pending));
            // A new list is created rather than emptied, since the finished one was just handed to
            // the FlowRow.
            this.pending = new Packet();
        }
    }


    public final void appendInt(int value, boolean endLine)
    {
        this.append2((new StringBuffer()).append(value).toString(), endLine);
    }


    public final void removeAt(int index)
    {
        // Acts on the unfinished line only, not on entries.
        this.pending.removeAt(index);
    }


    public final Packet getLines()
    {
        return this.entries;
    }


    public final void clear()
    {
        // entries is final, so it is truncated in place, and callers holding getLines see it
        // empty.
        this.entries.truncate(0);
        this.pending = new Packet();
    }

}
