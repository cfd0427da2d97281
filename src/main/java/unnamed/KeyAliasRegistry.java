/*
 * Shared static registry that keeps each registration as a labelled icon and maps every alias to
 * its image.
 */
package unnamed;

/**
 * Registry of control-glyph aliases used in rich text layouts.
 */
public final class KeyAliasRegistry {
    private static final ObjectMap nameIndex = new ObjectMap();
    private static final ObjectList commands = new ObjectList();

    public static void register(LazyImage image, String[] aliases) {
        commands.add(new LabeledIcon(image, aliases));
        for (int i = 0; i < aliases.length; i++) {
            // A duplicate alias overwrites the earlier mapping, while both registrations stay in
            // the list returned by getAll.
            nameIndex.put(aliases[i], image);
        }
    }

    /**
     * Returns null for an unknown alias. Callers that lowercase their words first cannot match
     * aliases that contain uppercase letters.
     */
    public static LazyImage find(String alias) {
        return nameIndex.containsKey(alias) ? (LazyImage) nameIndex.get(alias)
                : null;
    }

    public static LabeledIcon[] getAll() {
        LabeledIcon[] result = new LabeledIcon[commands.size()];
        for (int i = 0; i < commands.size(); i++) {
            result[i] = (LabeledIcon) commands.getAt(i);
        }
        return result;
    }
}
