/*
 * Forum thread row rendered over three lines. The first holds the title, colored by category. The
 * second holds the author in authorColor, the date number and a messages label. The third holds
 * the updated text.
 */
package unnamed;

public final class ThreadEntry extends LayoutElement {
    public int threadId;
    public int replies;
    public String author;
    public Brush authorColor;
    public short category;
    public short state;
    public int date;
    public String subject;
    public String updatedText;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendIcon(Palette.getPaletteColor(this.category));
        builder.appendWords(this.displayTitle());
        builder.appendLineBreak();
        builder.appendIcon(Palette.lightGray);
        builder.appendWords("Автор:");
        builder.appendGap();
        builder.appendIcon(this.authorColor);
        builder.appendWords(this.author);
        builder.appendGap();
        builder.appendIcon(Palette.lightGray);
        builder.appendInt(this.date);
        builder.appendGap();
        builder.appendWords("сообщ.");
        builder.appendLineBreak();
        builder.appendLabeled("Обновлено", this.updatedText);
        builder.appendLineBreak();
    }

    /**
     * State 2 adds a closed marker in front: subject "Rules" becomes "[Закрыто] Rules". Any other
     * state returns subject unchanged.
     */
    public final String displayTitle() {
        String title;
        if (this.state == 2) {
            StringBuffer buffer;
            title = (buffer = new StringBuffer("[Закрыто] ")).append(this.subject).toString();
        } else {
            title = this.subject;
        }

        return title;
    }

    /**
     * Uses the same state 2 test as displayTitle, so a thread that reports closed always shows the
     * marker too.
     */
    public final boolean isClosed() {
        boolean closed;
        if (this.state == 2) {
            closed = true;
        } else {
            closed = false;
        }

        return closed;
    }
}
