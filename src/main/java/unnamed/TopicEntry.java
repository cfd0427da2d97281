/*
 * Renders a forum section row over three lines, each ended by a break: the title in dark red, the
 * labeled topic count, then the labeled update text.
 */
package unnamed;

public final class TopicEntry extends LayoutElement {
    public int order;
    public int totalTopics;
    public String title;
    public String updatedText;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendIcon(Palette.darkRed);
        builder.appendWords(this.title);
        builder.appendLineBreak();
        builder.appendIcon(Palette.lightGray);
        builder.appendLabeledInt("Всего тем", this.totalTopics);
        builder.appendLineBreak();
        builder.appendLabeled("Обновлено", this.updatedText);
        builder.appendLineBreak();
    }
}
