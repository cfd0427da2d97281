/*
 * Reads a fixed record from a DataReader in stream order: a short, two single bytes, then a
 * string; read is the only way to construct one.
 */
package unnamed;

public final class Header
{
    public int first;
    public int second;
    public int third;
    public String label;
    
    /**
     * @param reader DataReader
     * @return Header
     */
    public static Header read(final DataReader reader)
    {
        Header header = new Header();
        header.first = reader.readShort();
        header.second = reader.readByte();
        header.third = reader.readByte();
        header.label = reader.readString();
        return header;
    }
    
    private Header() { }
}
