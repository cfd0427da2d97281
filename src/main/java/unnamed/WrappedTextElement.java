/*
 * Splits text into words at spaces and renders them separated by standard gaps. A word equal to
 * ":nl" in any case becomes a line break, and a word matching a registered alias becomes a key
 * glyph. plainText keeps the text with control characters replaced by spaces.
 */
package unnamed;

/**
 * LayoutElement wrapping text split into words; {@code ":nl"} words break
 * the line and registered aliases are drawn as key glyphs.
 */
public final class WrappedTextElement extends LayoutElement {
    private final String label;
    private final boolean trailingBreak;
    private String plainText;
    private String[] words;

    public WrappedTextElement(String text) {
        this("", text, false);
    }

    public WrappedTextElement(String lbl, String text,
            boolean br) {
        label = lbl;
        trailingBreak = br;
        parseText(text);
    }

    @Override
    public final void render(DocumentBuilder b, TextRenderer r,
            Layout m) {
        for (int i = 0; i < words.length; i++) {
            String word;
            String key;
            // No gap follows a break. The word before a break still adds its gap, since the gap is
            // skipped only after the last word.
            if ((key = (word = words[i]).toLowerCase()).equals(":nl")) {
                b.appendLineBreak();
            } else {
                LazyImage icon;
                if ((icon = KeyAliasRegistry.find(key)) != null)
                    b.appendKey(icon);
                else
                    b.appendWords(word);
                if (i != words.length - 1)
                    b.appendGap();
            }
        }
        // With trailingBreak set, one more line is counted and drawn after the text.
        if (trailingBreak)
            b.appendLineBreak();
    }

    @Override
    public final String getLabel() {
        return label;
    }

    @Override
    public final boolean isWrapping() {
        return true;
    }

    public final void setText(String newText) {
        parseText(newText);
    }

    public final String getPlainText() {
        return plainText;
    }

    /**
     * Characters below U+001F become spaces only in plainText. The words are split from the
     * original text, and empty pieces from repeated spaces are dropped, so "a  b" yields two
     * words.
     */
    private void parseText(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] < '\u001f')
                chars[i] = ' ';
        }
        plainText = String.valueOf(chars);
        String[] raw = GameUtils.splitString(text, " ");
        ObjectList valid = new ObjectList();
        for (int i = 0; i < raw.length; i++) {
            if (!raw[i].equals(""))
                valid.add((Object) raw[i]);
        }
        words = valid.toStringArray();
    }
}
