package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ImageLoader {

	private Image image = null;
	private String resourcePath;
	private int maxBytes;

	public ImageLoader(final String name, final int sizeHint) {
		resourcePath = new StringBuffer("/").append(name).append(".png").toString();
		// A hint of 0 selects the 8000-byte default buffer.
		maxBytes = ((sizeHint == 0) ? 8000 : sizeHint);
	}

	public final int getWidth() {
		loadImage();
		return image.getWidth();
	}

	public final int getHeight() {
		loadImage();
		return image.getHeight();
	}

	protected final Image getImage() {
		loadImage();
		return image;
	}

	private void loadImage() {
		// The image is loaded once and then cached.
		if (image != null)
			return;
		boolean loaded = false;
		InputStream in = null;
		try {
			in = getClass().getResourceAsStream(resourcePath);
			image = Image.createImage(in);
			loaded = true;
		} catch (Exception ex) {
		} finally {
			closeQuietly(in);
		}
		// fall back to decoding the raw bytes read into a fixed-size buffer
		if (!loaded)
			try {
				in = getClass().getResourceAsStream(resourcePath);
				byte[] d = new byte[maxBytes];
				// Reads repeat until the buffer is full or the stream ends, so at most maxBytes bytes are decoded.
				int total = 0;
				int n;
				while (total < d.length && (n = in.read(d, total, d.length - total)) > 0)
					total += n;
				image = Image.createImage(d, 0, total);
				loaded = true;
			} catch (Exception ex) {
			} finally {
				closeQuietly(in);
			}
		// last resort: a 1x1 placeholder image
		if (!loaded)
			image = Image.createImage(1, 1);
	}

	private static void closeQuietly(final InputStream in) {
		if (in != null)
			try {
				in.close();
			} catch (Exception ex) {
			}
	}
}
