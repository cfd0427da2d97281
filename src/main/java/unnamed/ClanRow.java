package unnamed;

public final class ClanRow extends LayoutElement {
    public int level;
    public short clanLevel;
    public String clanName;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendWords("Земля");
        builder.appendGap();
        builder.appendInt(this.level);
        // The clan part is skipped when the name is empty, and the clan level shows only above 0.
        // clanName must not be null.
        if (!this.clanName.equals("")) {
            builder.appendGap();
            if (this.clanLevel > 0) {
                builder.appendInt(this.clanLevel);
                builder.appendKey(GameUtils.crystalIcon);
                builder.appendGap();
            }

            builder.appendWords("Клан");
            builder.appendGap();
            builder.appendWords(this.clanName);
        }

    }
}
