package unnamed;

import fendelix.main.GameClient;

/**
 * A row of the form "- title - number (Есть level)". The text is rebuilt whenever the level
 * changes.
 */
public final class SlotInfo extends Layer
{
    private int level;
    public final String title;
    private String text;
    public final int number;
    
    /**
     * @param materialId int
     * @param number int
     * @param level int
     */
    public SlotInfo(final int materialId, final int number, final int level)
    {
        this.title = MaterialCost.nameOf(materialId);
        this.number = number;
        this.level = level;
        rebuildText();
    }
    
    /**
     * @param priority int
     * @param graphics Canvas
     * @param x int
     * @param y int
     */
    public final void paint(final int priority, final Canvas graphics, final int x, final int y)
    {
        graphics.drawString(this.text, x, y);
    }
    
    /**
     * Pixel width of the current text in the chat panel font.
     */
    public final int getOrigin()
    {
        String text = this.text;
        return GameUtil.lookupString(text, GameClient.chatPanel);
    }
    
    /**
     * @return level int
     */
    public final int getLevel()
    {
        return this.level;
    }
    
    /**
     * @param level int
     */
    public final void setLevel(final int level)
    {
        this.level = level;
        rebuildText();
    }
    
    private void rebuildText()
    {
        // Called after every change to level so the cached text matches it.
        this.text = new StringBuffer("- ").append(this.title).append(" - ").append(this.number).append(" (Есть").append(" ").append(this.level).append(")").toString();
    }
}
