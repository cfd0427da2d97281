/*
 * Writes one row made of an optional notification image, the left text, a dash and the right text,
 * with spaces between each part.
 */
package unnamed;

public final class TextPairRow extends Fragment
{
    public boolean showLeft;
    public String leftText;
    public String rightText;
    
    public final void write(StepBuilder builder, GraphicsContext graphics, Bounds bounds)
    {
        // showLeft controls whether the messages notification image is added here.
        builder.addImageOrGap(GameUtils.messagesNotif, showLeft);
        builder.addSpace();
        builder.addText(leftText);
        builder.addSpace();
        builder.addText("-");
        builder.addSpace();
        builder.addText(rightText);
    }
}
