/*
 * A producing unit read from a stream, whose output depends on its level, its rate and its
 * distance from the GameState.currentScreen point. setLevel caches that output in value, which
 * paint and getValue report until setLevel runs again; costFor prices moving to another level.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;
import fendelix.main.GameState;

public final class Worker extends Layer {
	public static Worker fromStream(final DataReader reader) {
		final Worker worker = new Worker();
		
		worker.position = GridPoint.readPoint(reader);
		final short level = reader.readShort();
		worker.rate = reader.readByte();
		// Level is applied only after rate is read, because computing the value uses rate.
		worker.setLevel(level);
		
		return worker;
	}
	
	private Worker() {
	}

	public final void paint(final int mode, final Canvas g, int x, final int y) {
		final String text = new StringBuffer().append(this.position).append(" ").append(this.level).toString();
		g.drawText(text, x, y);
		x += GameUtil.lookupString(text, GameClient.chatPanel);
		g.drawIcon(GameUtil.itemDefS, x, y);
		x += GameData.roomLimit + GameData.areaHeight;
		final String text2 = new StringBuffer("+").append(this.value).toString();
		g.drawText(text2, x, y);
		x += GameUtil.lookupString(text2, GameClient.chatPanel);
		g.drawIcon(GameUtil.itemDefM, x, y);
	}

	public final short getLevel() {
		return this.level;
	}

	public final int getValue() {
		return this.value;
	}
	
	public final int valueAt(final int level) {
		return this.computeValue(level);
	}
	
	public final void setLevel(final short level) {
		this.level = level;
		this.value = this.computeValue(level);
	}
	
	public final int costFor(int level) {
		level -= this.level;
		// Example: level 2, rate 10, target 5 gives delta 3, so 3*10*0.6*2 = 36 plus (3*4/2 =
		// 6)*10*0.6 = 36, total 72; the triangular part uses integer division.
		return MathUtil.round(level * this.rate * 0.1 * 6.0 * this.level + level * (level + 1) / 2 * this.rate * 0.1 * 6.0);
	}

	// Output grows with level and drops linearly with distance from the current position
	private int computeValue(final int level) {
		double v = this.rate + this.rate * 0.1 * level;
		final int dx = GameState.currentScreen.x - this.position.x;
		final int dy = GameState.currentScreen.y - this.position.y;
		final double distanceSq = Math.sqrt(dx * dx + dy * dy);
		// Example: rate 10 and level 5 give 15; at distance 5 (dx 3, dy 4) this becomes 13.5; at
		// distance 50 or more it is clamped to 0.
		v *= 1.0 - distanceSq / 50.0;
		
		if (v < 0.0) 
			v = 0.0;
		
		if (GameState.bonusActive)
			v *= 1.2;
		
		return MathUtil.round(v);
	}
	
	public GridPoint position;
	private int rate;
	private short level;
	private int value;
}
