/*
 * A list layer that paints a rank name, then a "+n" amount and an icon for each bonus whose
 * defense is positive.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public final class RankBadge extends Layer {

	public static Icon2[] rankIcons = null;

	public final UnitStats[] bonuses;

	public final int rank;

	private String label;

	public RankBadge(int level, UnitStats[] values) {
		this.rank = level;
		this.bonuses = values;
		this.label = GameUtil.getUnitName(level);
	}

	@Override
	public final void paint(int line, Canvas canvas, int originX, int originY) {
		canvas.drawString(this.label, originX, originY);
		var offset = originX + (GameUtil.lookupString(this.label, GameClient.chatPanel) + GameData.areaHeight);
		for (var idx = 0; idx < this.bonuses.length; idx++) {
			int bonus;
			if ((bonus = this.bonuses[idx].defense) > 0) {
				var amount = new StringBuffer("+").append(bonus).toString();
				canvas.drawString(amount, offset, originY);
				offset += GameUtil.lookupString(amount, GameClient.chatPanel);
				// Icons are matched by index, so rankIcons must be assigned before painting and
				// hold at least bonuses.length entries; defenses {0, 3} draw only "+3" with
				// rankIcons[1].
				canvas.drawIcon(rankIcons[idx], offset, originY);
				offset += GameData.roomLimit + GameData.areaHeight;
			}
		}
	}

}
