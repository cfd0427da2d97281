/*
 * Word-wraps a string into FlowRow lines that stay under a given pixel width, and exposes them as
 * a Layer whose paint draws one line by index. The constructor splits on spaces, swaps known
 * smiley words for their images, breaks on the :nl token and splits over-long words character by
 * character. addLine stores each row and tracks the widest one in maxWidth, which getOrigin
 * reports.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public final class TextWrapper extends Layer
{
    private final Packet lines;
    private String source;
    private int maxWidth;
    
    public TextWrapper()
    {
        this.lines = new Packet();
        this.maxWidth = 0;
    }
    
    /**
     * @param text String
     * @param width int
     */
    public TextWrapper(final String text, final int width)
    {
        this.lines = new Packet();
        this.maxWidth = 0;
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Control characters below code 31 become spaces, so tabs and line breaks split words
            // like ordinary spaces.
            if (chars[i] < 31) {
                chars[i] = ' ';
            }
        }
        this.source = String.valueOf(chars);
        String[] words = Kinds.split(this.source, " ");
        FlowRow current = new FlowRow();
        BitFlag separator = BitFlag.of(GameData.areaHeight);
        for (int i = 0; i < words.length; i++)
        {
            // Runs of spaces produce empty tokens, which are skipped.
            if (words[i].equals("")) {
                continue;
            }
            // Matching is case-insensitive, so :NL also forces a break; plain text keeps its
            // original casing.
            String word = words[i].toLowerCase();
            if (word.equals(":nl"))
            {
                addLine(current);
                current = new FlowRow();
            }
            else
            {
                Object item = null;
                int len = 0;
                if (GameData.smileyMap.contains(word))
                {
                    item = GameData.smileyMap.get(word);
                    // Smileys are measured at the fixed roomLimit width.
                    len = GameData.roomLimit;
                }
                else
                {
                    item = words[i];
                    len = GameUtil.lookupString(words[i], GameClient.chatPanel);
                }
                // A word that would reach the width moves to a new line, unless the current line
                // is still empty.
                if (current.getOrigin() > 0 && current.getOrigin() + len >= width)
                {
                    addLine(current);
                    current = new FlowRow();
                }
                // A word at least as wide as the limit is cut into chunks. Each chunk ends just
                // before the next character would reach the width, and the last chunk stays on the
                // current line.
                if (len >= width)
                {
                    char[] wordChars = words[i].toCharArray();
                    String overflow = "";
                    for (int c = 0; c < wordChars.length; c++) {
                        if (GameUtil.lookupString(new StringBuffer().append(overflow).append(wordChars[c]).toString(), GameClient.chatPanel) >= width) {
                            current.addItem(overflow);
                            addLine(current);
                            current = new FlowRow();
                            overflow = "";
                        }
                        overflow = new StringBuffer().append(overflow).append(wordChars[c]).toString();
                    }
                    if (!overflow.equals("")) {
                        current.addItem(overflow);
                        current.addItem(separator);
                    }
                }
                else
                {
                    current.addItem(item);
                    // Every item is followed by a spacer of areaHeight.
                    current.addItem(separator);
                }
            }
        }
        // A trailing empty line is not added.
        if (current.getOrigin() > 0) {
            addLine(current);
        }
    }
    
    /**
     * @param priority int
     * @param graphics Canvas
     * @param x int
     * @param y int
     */
    public final void paint(final int priority, final Canvas graphics, final int x, final int y)
    {
        // The priority argument serves as the line index, from 0 to getPriority() - 1.
        FlowRow row = (FlowRow) this.lines.get(priority);
        row.paint(0, graphics, x, y);
    }
    
    public final int getPriority()
    {
        return this.lines.size();
    }
    
    public final int getOrigin()
    {
        return this.maxWidth;
    }
    
    public final void newLine()
    {
        addLine(new FlowRow());
    }
    
    /**
     * @param idx int
     * @return FlowRow
     */
    public final FlowRow getLine(final int idx)
    {
        // Out-of-range indices return null instead of throwing.
        if (idx >= 0 && idx < this.lines.size())
        {
            return (FlowRow) this.lines.get(idx);
        }
        return null;
    }
    
    public final String toString()
    {
        return this.source;
    }
    
    /**
     * @param line FlowRow
     */
    private void addLine(final FlowRow line)
    {
        this.lines.add(line);
        int orig = line.getOrigin();
        if (orig > this.maxWidth)
        {
            this.maxWidth = orig;
        }
    }
}
