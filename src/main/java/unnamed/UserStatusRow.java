/*
 * Renders a user row: an online marker, one status image chosen from flags, a marker for flag 16,
 * then the text in color and the suffix in light gray.
 */
package unnamed;

public final class UserStatusRow extends LayoutElement {
    public int id;
    public byte flags;
    public boolean highlighted;
    public String text;
    public String suffix;

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendKeyOrSpace(GameUtils.online, highlighted);
        builder.appendFixedSpace();

        LazyImage icon = null;
        // The checks run for 1, then 8, then 4, and the first that passes picks the image.
        if (GameUtils.hasAllFlags(flags, 1)) {
            icon = GameUtils.noticesNotif;
        } else if (GameUtils.hasAllFlags(flags, 8)) {
            icon = GameUtils.defenseIcon;
        } else if (GameUtils.hasAllFlags(flags, 4)) {
            icon = GameUtils.confirmIcon;
        }

        if (icon != null) {
            builder.appendKey(icon);
        } else {
            // With no status image, a blank as wide as the notices image keeps the following
            // columns aligned.
            builder.appendSpace(GameUtils.noticesNotif.getWidth());
        }

        builder.appendFixedSpace();
        builder.appendKeyOrSpace(GameUtils.hpIcon, GameUtils.hasAllFlags(flags, 16));
        builder.appendFixedSpace();
        builder.appendIcon(color);
        builder.appendWords(text);
        builder.appendGap();
        builder.appendIcon(Palette.lightGray);
        builder.appendWords(suffix);
    }

    public Brush color;
}
