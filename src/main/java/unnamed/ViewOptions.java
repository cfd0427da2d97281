/*
 * Mutable display settings; width starts at GameData.tileSize on construction, and the rest start
 * at fixed defaults.
 */
package unnamed;

import fendelix.main.GameData;

public final class ViewOptions {

	public boolean showHeader = true;

	public boolean showFooter = true;

	public int minIndex = -1, step = 1;

	public int width;

	public int offset = 0;

	public ViewOptions() {
		this.width = GameData.tileSize;
	}

}
