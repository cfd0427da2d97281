/*
 * Renders a range as one line: the messages notification image or a blank, chosen by showLabel,
 * then start, a dash and end, separated by gaps.
 */
package unnamed;

public final class DialogEntry extends LayoutElement {
    public String start;
    public boolean showLabel;
    public String end;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendKeyOrSpace(GameUtils.messagesNotif, this.showLabel);
        builder.appendGap();
        builder.appendWords(this.start);
        builder.appendGap();
        builder.appendWords("-");
        builder.appendGap();
        builder.appendWords(this.end);
    }
}
