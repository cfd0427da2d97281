/*
 * Holds one forum summary entry and writes it into a StepBuilder as three lines: the header in
 * dark red, then the topic count and update text in silver.
 */
package unnamed;

public final class ForumSummaryRow extends Fragment
{
    public int sortOrder;
    public String header;
    public int topicCount;
    public String updated;

    public final void write(StepBuilder builder, GraphicsContext graphics, Bounds bounds)
    {
        builder.addStyle(Colors.darkRed);
        builder.addText(header);
        builder.addLineBreak();
        
        // The silver style set here stays in effect for both property lines below it.
        builder.addStyle(Colors.silver);
        builder.addIntProperty("Всего тем", topicCount);
        builder.addLineBreak();
        builder.addProperty("Обновлено", updated);
        builder.addLineBreak();
    }
    
}
