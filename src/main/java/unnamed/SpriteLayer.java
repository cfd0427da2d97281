/*
 * Wraps an MIDP Sprite built from an ImageLoader's image, either as one whole frame or cut into
 * frames of the given width and height. LayerProvider receives the sprite through getLayer.
 * Position, visibility and transform calls pass straight to the sprite.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteLayer extends LayerProvider
{
	private final Sprite sprite;

	public SpriteLayer(final ImageLoader name)
	{
		final Image img = name.getImage();

		sprite = new Sprite(img);
	}

	public SpriteLayer(final ImageLoader name, final int width, final int height)
	{
		final Image img = name.getImage();

		// MIDP requires the image width and height to be whole multiples of width and height here;
		// otherwise the Sprite constructor throws IllegalArgumentException.
		sprite = new Sprite(img, width, height);
	}

	public final void setPosition(final int x, final int y)
	{
		sprite.setPosition(x, y);
	}

	public final void setVisible(final boolean value)
	{
		sprite.setVisible(value);
	}

	public final int getX() { return sprite.getX(); }
	public final int getY() { return sprite.getY(); }

	public final void setTransform(final short value)
	{
		int real;

		// Codes 0 to 6 map to Sprite transform constants; any other value, such as 7 or -1, gives
		// TRANS_NONE.
		switch (value)
		{
		case 0: real = Sprite.TRANS_NONE; break;
		case 1: real = Sprite.TRANS_ROT90; break;
		case 2: real = Sprite.TRANS_ROT180; break;
		case 3: real = Sprite.TRANS_ROT270; break;
		case 4: real = Sprite.TRANS_MIRROR; break;
		case 5: real = Sprite.TRANS_MIRROR_ROT90; break;
		case 6: real = Sprite.TRANS_MIRROR_ROT180; break;
		default: real = Sprite.TRANS_NONE;
		}

		final int real2 = real;
		sprite.setTransform(real2);
	}

	protected final Layer getLayer() { return sprite; }
}
