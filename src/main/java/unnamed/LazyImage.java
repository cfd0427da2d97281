/*
 * Loads the PNG resource "/<folder>.png" the first time its width, height or image is asked for,
 * then keeps it. It first decodes directly from the resource stream. If that fails, it reopens the
 * stream, reads up to maxBytes into a buffer and decodes from that. If both attempts fail, it
 * creates a blank 1×1 image, so the getters always find an image once loadImage returns normally.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class LazyImage {

    private Image image = null;
    private String path;
    private int maxBytes;

    public LazyImage(String folder, int maxBytes) {
        // For example, folder "icons" gives "/icons.png"; the leading slash makes
        // getResourceAsStream look the name up from the classpath root.
        this.path = new StringBuffer("/").append(folder).append(".png").toString();
        // Passing 0 selects the default buffer size of 8000 bytes.
        this.maxBytes = maxBytes != 0 ? maxBytes : 8000;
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
        // The fallback paths also set image, so loading is attempted at most once per instance.
        if (image != null) {
            return;
        }

        boolean loaded = false;
        InputStream first = null;

        try {
            first = getClass().getResourceAsStream(path);
            image = Image.createImage(first);
            loaded = true;
        } catch (Exception e) {
        } finally {
            closeStream(first);
        }

        // fall back to decoding from a raw byte buffer
        if (!loaded) {
            InputStream stream = null;
            try {
                stream = getClass().getResourceAsStream(path);
                byte[] buffer = new byte[maxBytes];
                int total = 0;
                int n;
                // Reading stops when the buffer is full or read returns 0 or -1, so only the first
                // maxBytes bytes are decoded; with the default size, a 10000-byte file yields its
                // first 8000 bytes.
                while (total < buffer.length && (n = stream.read(buffer, total, buffer.length - total)) > 0) {
                    total += n;
                }
                image = Image.createImage(buffer, 0, total);
                loaded = true;
            } catch (Exception e) {
            } finally {
                closeStream(stream);
            }
        }

        // Reached only when both decoding attempts threw.
        if (!loaded) {
            image = Image.createImage(1, 1);
        }
    }

    /**
     * Errors from close are swallowed so that cleanup never changes the outcome of a load.
     */
    private static void closeStream(InputStream stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
            }
        }
    }
}
