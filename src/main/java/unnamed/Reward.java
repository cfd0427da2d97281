/*
 * Decodes a reward record from a DataReader and draws it as an optional stack count followed by
 * its payload. The type decides the payload: an ItemCard, a StatBonus or a string. A rank of 3
 * also builds a StockItem badge from value.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public final class Reward
{
    public int id;
    public int type;
    private int stack;
    public int rank;
    public int value;
    public Object payload;
    public boolean flagged;
    public int extra;
    public StockItem badge;
    
    /**
     * @param reader DataReader
     * @return Reward
     */
    public static Reward read(final DataReader reader)
    {
        Reward creditor = new Reward();
        // Field order must match the stream: varint id, byte type, boolean flag, int stack, the
        // type-specific payload, then byte rank, int value and int extra.
        creditor.id = reader.readVarInt();
        creditor.type = reader.readByte();
        creditor.flagged = reader.readBoolean();
        creditor.stack = reader.readInt();
        // Types other than 1 to 3 read no payload bytes and leave payload null.
        if (creditor.type == 1)
        {
            creditor.payload = ItemCard.read(reader);
        }
        else if (creditor.type == 2)
        {
            creditor.payload = StatBonus.read(reader);
        }
        else if (creditor.type == 3)
        {
            creditor.payload = reader.readString();
        }
        creditor.rank = reader.readByte();
        creditor.value = reader.readInt();
        creditor.extra = reader.readInt();
        if (creditor.rank == 3)
        {
            creditor.badge = new StockItem(creditor.value, 1);
        }
        else
        {
            creditor.badge = null;
        }
        return creditor;
    }
    
    /**
     * @param graphics Canvas
     * @param x int
     * @param y int
     */
    public final void draw(final Canvas graphics, final int x, final int y)
    {
        graphics.setColor(GameData.textColor);
        int ex = x;
        // A count prefix such as "x3" appears only for stacks above one, and the payload then
        // shifts right by the prefix's width plus areaHeight.
        if (this.stack > 1)
        {
            String text = new StringBuffer("x").append(this.stack).toString();
            graphics.drawString(text, x, y);
            ex = x + (GameUtil.lookupString(text, GameClient.chatPanel) + GameData.areaHeight);
        }
        if (Kinds.isLayer(this.payload))
        {
            Layer draw = (Layer) this.payload;
            draw.paint(0, graphics, ex, y);
        }
        else if (this.payload != null)
        {
            // A non-null payload that is not a Layer is drawn as a string.
            graphics.drawString((String) this.payload, ex, y);
        }
    }
    
    private Reward() { }
}
