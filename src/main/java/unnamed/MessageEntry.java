/*
 * Renders a chat message header and body. The header holds an optional default prefix image, then
 * either a clan tag or a per-message prefix image, then the rank in its color and the sender name.
 * A line break and the wrapped text follow.
 */
package unnamed;

public final class MessageEntry extends LayoutElement {
    public int index;
    public int level;
    public String rank;
    public boolean prefixed;
    public boolean clanTagged;
    public Brush color;
    public LazyImage prefix;
    public String name;
    private WrappedTextElement wrapped;
    private final LazyImage defaultPrefix;

    public MessageEntry(LazyImage defaultPrefix) {
        this.defaultPrefix = defaultPrefix;
    }

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        if (this.prefixed) {
            builder.appendKey(this.defaultPrefix);
            builder.appendFixedSpace();
        }

        // The clan tag wins, so prefix is drawn only when clanTagged is false, and even then only
        // if it is non-null.
        if (this.clanTagged) {
            builder.appendIcon(Palette.lightGray);
            builder.appendWords("[Клан]");
            builder.appendGap();
        } else if (this.prefix != null) {
            builder.appendKey(this.prefix);
            builder.appendFixedSpace();
        }

        builder.appendIcon(this.color);
        builder.appendWords(this.rank);
        builder.appendGap();
        builder.appendIcon(Palette.lightGray);
        builder.appendWords(this.name);
        builder.appendLineBreak();
        // wrapped stays null until setText runs, so render, isWrapping and getText throw
        // NullPointerException before the first setText.
        this.wrapped.render(builder, renderer, layout);
    }

    public final boolean isWrapping() {
        return this.wrapped.isWrapping();
    }

    public final void setText(String text) {
        this.wrapped = new WrappedTextElement("", text, true);
    }

    public final String getText() {
        return this.wrapped.getPlainText();
    }
}
