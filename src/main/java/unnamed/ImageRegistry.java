/*
 * Static registry shared by the whole program. register keeps entries in call order and indexes
 * every alias, so an alias registered twice resolves to the later image.
 */
package unnamed;

/**
 * Registry mapping alias names to loaded images; {@code WrappedText} looks
 * its lower-cased words up here.
 */
public final class ImageRegistry {
    private static final ObjectMap nameIndex = new ObjectMap();
    private static final ObjectList entries = new ObjectList();

    public static void register(ImageLoader image, String[] names) {
        entries.add(new ImageEntry(image, names));
        for (int i = 0; i < names.length; i++) {
            nameIndex.put(names[i], image);
        }
    }

    /**
     * Returns null for unknown names. Keys must match exactly, with no case folding here.
     */
    public static ImageLoader find(String name) {
        if (nameIndex.containsKey(name)) {
            return (ImageLoader) nameIndex.get(name);
        }
        return null;
    }

    public static ImageEntry[] getEntries() {
        ImageEntry[] out = new ImageEntry[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            out[i] = (ImageEntry) entries.get(i);
        }
        return out;
    }
}
