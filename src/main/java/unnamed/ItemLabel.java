/*
 * Shows a named count followed by its resource icon, as text like "name 3". setCount scales the
 * raw number by kind and rebuilds the label, and draw places the icon just past the label's width
 * as measured in the chatPanel font.
 */
package unnamed;

import fendelix.main.GameClient;

public final class ItemLabel
{
    private final Icon2 icon;
    private String label;
    private int count;
    private final String baseName;
    public final short kind;
    
    /**
     * @param kind short
     * @param name String
     */
    public ItemLabel(final short kind, final String name)
    {
        this.kind = kind;
        this.icon = GameUtil.getResourceDef(kind);
        this.count = 0;
        this.baseName = name;
        rebuildLabel();
    }
    
    /**
     * @param number int
     */
    public final void setCount(final int number)
    {
        // Kind 1 uses the number as is, kinds 2 and 3 count whole 300s, and any other kind gives
        // 0. For example, kind 2 with 650 gives 2.
        int value = 0;
        if (this.kind == 1)
        {
            value = number;
        }
        else if (this.kind == 2)
        {
            value = number / 300;
        }
        else if (this.kind == 3)
        {
            value = number / 300;
        }
        this.count = value;
        // A zero result is shown as 1, so 200 for kind 2 still reads 1.
        if (this.count == 0)
        {
            this.count = 1;
        }
        rebuildLabel();
    }
    
    /**
     * @return int
     */
    public final int getCount()
    {
        return this.count;
    }
    
    /**
     * @param graphics Canvas
     * @param x int
     * @param y int
     */
    public final void draw(final Canvas graphics, final int x, final int y)
    {
        graphics.drawString(this.label, x, y);
        String text = this.label;
        graphics.drawIcon(this.icon, x + GameUtil.lookupString(text, GameClient.chatPanel), y);
    }
    
    private void rebuildLabel()
    {
        this.label = new StringBuffer().append(this.baseName).append(" ").append(this.count).toString();
    }
}
