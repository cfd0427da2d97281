/*
 * Wraps an MIDP TiledLayer of width by height cells whose tiles are w by h pixel pieces of an
 * ImageLoader's image. LayerProvider receives it through getLayer.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.TiledLayer;

public final class TiledMapLayer extends LayerProvider
{
	private final TiledLayer layer;

	public TiledMapLayer(final int width, final int height, final ImageLoader name,
			                 final int w, final int h)
	{
		final Image image = name.getImage();

		layer = new TiledLayer(width, height, image, w, h);
	}

	/**
	 * Under TiledLayer rules, 0 leaves the cell empty, positive values pick static tiles counted
	 * from 1, and negative values pick animated tiles.
	 */
	public final void setCell(final int x, final int y, final int value)
	{
		layer.setCell(x, y, value);
	}

	public final void setPosition(final int x, final int y)
	{
		layer.setPosition(x, y);
	}

	/**
	 * These sizes are in pixels: columns times tile width, and rows times tile height.
	 */
	public final int getWidth() { return layer.getWidth(); }
	public final int getHeight() { return layer.getHeight(); }

	protected final Layer getLayer() { return layer; }
}
