/*
 * parse runs at construction and on setText. It stores the text with control characters turned to
 * spaces, and it stores the non-empty space-separated words. write turns those words into steps on
 * each call, and every instance reports itself as a block.
 */
package unnamed;

/**
 * Word-wrapped text in which the word {@code :nl} starts a new line and
 * registered image names are drawn as images.
 */
public final class WrappedText extends Fragment {
    private final String name;
    private final boolean newLineAfter;
    private String text;
    private String[] words;

    public WrappedText(String text) {
        this("", text, false);
    }

    public WrappedText(String name, String text, boolean newLineAfter) {
        this.name = name;
        this.newLineAfter = newLineAfter;
        parse(text);
    }

    public final void write(StepBuilder writer, GraphicsContext drawer, Bounds params) {
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            String lower = word.toLowerCase();
            if (lower.equals(":nl")) {
                writer.addLineBreak();
            } else {
                // Image aliases are matched on the lower-cased word, so any capitalisation of a
                // registered name draws the image.
                ImageLoader image = ImageRegistry.find(lower);
                if (image != null) {
                    writer.addImage(image);
                } else if (word.length() > 20) {
                    String[] chunks = new String[word.length() / 20 + 1];
                    for (int j = 0; j < chunks.length; j++) {
                        int start = j * 20;
                        int end = GameUtils.min(start + 20, word.length());
                        chunks[j] = word.substring(start, end);
                    }
                    for (int j = 0; j < chunks.length; j++) {
                        writer.addText(chunks[j]);
                    }
                } else {
                    writer.addText(word);
                }
                // No space follows the last word, and a :nl word adds none either.
                if (i != words.length - 1) {
                    writer.addSpace();
                }
            }
        }
        if (newLineAfter) {
            writer.addLineBreak();
        }
    }

    public final String getName() {
        return name;
    }

    public final boolean isBlock() {
        return true;
    }

    public final void setText(String value) {
        parse(value);
    }

    public final String getText() {
        return text;
    }

    private void parse(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] < '\u001f') {
                chars[i] = ' ';
            }
        }
        text = String.valueOf(chars);
        // Empty strings from the split are dropped, so runs of spaces make no empty words.
        String[] raw = GameUtils.splitString(value, " ");
        ObjectList list = new ObjectList();
        for (int i = 0; i < raw.length; i++) {
            if (!raw[i].equals("")) {
                list.add(raw[i]);
            }
        }
        words = list.toStringArray();
    }
}
