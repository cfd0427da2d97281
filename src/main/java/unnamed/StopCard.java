/*
 * Draws a stop's card as a column centered in the given width. The column holds the title, name,
 * "(x,y)" position, header image, an optional number with the level icon, the details text with
 * the body image, and an optional extra number with the hp icon.
 */
package unnamed;

public final class StopCard {

	public Point position;
	public String name;
	public String title;
	public String details;
	public short icon;
	public int extra;
	public ImageLoader headerFont;
	public ImageLoader bodyFont;

	public final void layout(GraphicsContext gc, Bounds bounds, int x, int y, int width) {
		// Each item is centered with x + (width - w) / 2: width 100 and text 40 start at x+30.
		gc.drawText(title, x + (width - gc.textWidth(title)) / 2, y);
		int nameY = y + bounds.lineHeight;
		gc.drawText(name, x + (width - gc.textWidth(name)) / 2, nameY);
		int positionY = nameY + bounds.lineHeight;
		String positionText = (new StringBuffer()).append("(").append(position.x).append(",").append(position.y).append(")").toString();
		gc.drawText(positionText, x + (width - gc.textWidth(positionText)) / 2, positionY);
		int headerY = positionY + bounds.lineHeight;
		gc.drawImage(headerFont, x + (width - headerFont.getWidth()) / 2, headerY);
		// The header image row advances by tileSize instead of lineHeight.
		int iconY = headerY + GameUtils.tileSize;
		// When icon is 0 or less, the icon row and the extra row are skipped, but their vertical
		// space is still kept.
		if (icon > 0) {
			// The number and icon are centered as one unit; drawNumber's return value is the x
			// where the icon is drawn.
			int iconX = x + (width - gc.numberWidth(icon) - GameUtils.level.getWidth()) / 2;
			int levelX = gc.drawNumber(icon, iconX, iconY);
			gc.drawImageCentered(GameUtils.level, levelX, iconY);
		}

		int detailsY = iconY + bounds.lineHeight;
		int detailsX = x + (width - gc.textWidth(details) - bodyFont.getWidth()) / 2;
		int bodyX = gc.drawText(details, detailsX, detailsY);
		gc.drawImageCentered(bodyFont, bodyX, detailsY);
		int extraY = detailsY + bounds.lineHeight;
		if (icon > 0) {
			int extraX = x + (width - gc.numberWidth(extra) - GameUtils.hp.getWidth()) / 2;
			gc.drawNumber(extra, extraX, extraY);
			gc.drawImageCentered(GameUtils.hp, extraX + gc.numberWidth(extra), extraY);
		}

	}
}
