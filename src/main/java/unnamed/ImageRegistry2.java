package unnamed;

/**
 * Maps line text to icons; unknown ids get the caller's default image.
 */
public final class ImageRegistry2
{
	private static final ObjectMap imageCache = new ObjectMap();
	
	public static ImageLoader lookupImage (String id, ImageLoader defaultImage)
	{
		//Try to lookup the image. If one cannot be found, return the default one.
		if (imageCache.containsKey(id))
			return (ImageLoader)imageCache.get(id);
		return defaultImage;
	}
}
