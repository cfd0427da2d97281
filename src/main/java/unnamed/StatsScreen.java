/*
 * Shows one achievement's details for a given player. onData receives the achievement and nickname
 * and requests the stats with a "guri" query. onText fills the shared entry from the reply.
 * onUpdate draws nothing until that reply has set both entry.text and entry.lines.
 */
package unnamed;

public final class StatsScreen extends BaseDialog {
    
    private Achievement entry;
    private String nick;
    
    /** Creates a new instance of StatsScreen */
    public StatsScreen(ContextBundle aux) {
        super(aux);
    }
    
    public final void onMessage(PointerEvent cs) {
    }
    
    public final void onData(short n, ObjectList dat) {
        if (n == 1) {
            entry = (Achievement)dat.getAt(0);
            // The nickname is compared with config.players to decide whether the reply carries
            // rank and bonus fields.
            nick = (String)dat.getAt(1);
            session.setLabels("", "Назад", "");
            world.setTitle(entry.title, false);
            // Send query to get data
            QueryBuilder ty = new QueryBuilder("guri");
            ty.putEncoded("n", nick);
            ty.put("rid", entry.id);
            map.send(ty);
        }
    }
    
    public final void onText(ByteReader i1, String cv) {
        if (cv == "guri") {
            // Read stats
            String title = i1.readString();
            entry.text = new WrappedTextElement(title);
            entry.progress = i1.readByte();
            // For the current player the reply has an extra short (rank) and int (bonus) before
            // the line count. The read order must match the reply layout or every later read
            // shifts.
            if (nick.equals(config.players)) {
                config.rank = i1.readShort();
                entry.bonus = i1.readInt();
            }
            byte achPos = i1.readByte();
            // The count is a signed byte, so at most 127 lines.
            entry.lines = new String[achPos];
            for (int i = 0; i < achPos; i++) {
                entry.lines[i] = i1.readString();
            }
        }
    }
    
    public final void onUpdate(TextRenderer g, Layout info, int rt) {
        if (entry.text == null || entry.lines == null) {
            return;
        }
        // Output title
        int yPos = info.left;
        g.setColor(Palette.lightGray);
        yPos = entry.text.layout(g, info, yPos, rt, info.right - info.left);
        // Render achievements
        int cur = entry.progress;
        if (cur >= entry.lines.length) {
            cur = entry.lines.length-1;
        }
        for (int i = 0; i < entry.lines.length; i++) {
            if (entry.progress >= i+1) {
                g.drawImage(GameUtils.achievSprites[i], info.left, yPos);
            }
            // The text starts after the icon's width whether or not the icon was drawn, which
            // keeps the lines aligned.
            int offset = info.left + GameUtils.achievSprites[i].getWidth() + info.gap;
            if (i == cur && nick.equals(config.players)) {
                // Append bonus text
                String bonus = new StringBuffer("(").append(entry.bonus).append(")").toString();
                offset = g.drawText(bonus, offset, yPos) + info.gap;
            }
            g.drawText(entry.lines[i], offset, yPos);
            yPos += info.lineHeight;
        }
    }
    
    public final void onCode(short c) {
        // Code 2 goes back to the previous screen, matching the "Назад" label set in onData.
        if (c == 2) {
            channel.back();
        }
    }
    
    public final void onEvent(IntBox r) {
    }
    
}
