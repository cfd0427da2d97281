/*
 * Renders a timed stat modifier into a DocumentBuilder as one row. The row starts with a buff or
 * debuff icon chosen by the sign of level. Next comes the signed level followed by one icon per
 * affected flag, taken from FlagRegistry.getFlagValues. Flags 8 and 64 get their own formatted
 * entries. The row ends with a duration label built once in the constructor from strength.
 */
package unnamed;

public final class ModifierEffect extends LayoutElement {
    public final int abilityFlags;
    public final int level;
    private int strength;
    private final String label;
    
    public ModifierEffect(final int abilityFlags, final int level, final int strength) {
        this.abilityFlags = abilityFlags;
        this.level = level;
        this.strength = strength;
        // The label is formatted once here from strength, and render reuses it on every call.
        this.label = GameUtils.formatDuration(strength, true, false);
    }
    
    public final void render(final DocumentBuilder documentBuilder, final Canvas2 canvas2, final Clip clip) {
        // An inactive modifier appends nothing at all, not even the buff or debuff icon.
        if (!this.isActive()) {
            return;
        }
        documentBuilder.appendIcon((this.level > 0) ? GameUtils.buffIcon : GameUtils.debuffIcon);
        documentBuilder.appendFixedSpace();
        final ObjectList list = new ObjectList();
        final int[] bitFlags;
        for (int length = (bitFlags = FlagRegistry.getFlagValues()).length, i = 0; i < length; ++i) {
            final int flag;
            // flags 8 and 64 are rendered separately below
            if ((flag = bitFlags[i]) != 8 && flag != 64 && GameUtils.hasFlag(this.abilityFlags, flag)) {
                list.add(FlagRegistry.getEffect(flag));
            }
        }
        if (!list.isEmpty()) {
            String value;
            // Positive levels get an explicit plus sign, and negative ones carry their own minus
            // from append. Level 3 gives "+3", and -2 gives "-2". A level of 0 never reaches here,
            // because isActive rejects it.
            if (this.level > 0) {
                value = new StringBuffer("+").append(this.level).toString();
            }
            else {
                value = new StringBuffer().append(this.level).toString();
            }
            // Flag 128 turns the value into a percentage, so level 3 renders as "+3%" followed by
            // the flag icons.
            if (GameUtils.hasFlag(this.abilityFlags, 128)) {
                value = new StringBuffer().append(value).append("%").toString();
            }
            documentBuilder.appendWords(value);
            for (int j = 0; j < list.size(); ++j) {
                final LazyImage lazyImage;
                documentBuilder.appendFixedSpace();
                documentBuilder.appendIcon(lazyImage = (LazyImage)list.getAt(j));
            }
            documentBuilder.appendGap();
        }
        if (GameUtils.hasFlag(this.abilityFlags, 8)) {
            // Shown as twice the level; level 5 gives "+10".
            documentBuilder.appendWords(new StringBuffer("+").append(this.level * 2).toString());
            documentBuilder.appendFixedSpace();
            documentBuilder.appendIcon(GameUtils.hpIcon);
            documentBuilder.appendGap();
        }
        if (GameUtils.hasFlag(this.abilityFlags, 64)) {
            // The minus sign is written literally before the level, so level 5 renders as "-5%"
            // next to the mana icon.
            documentBuilder.appendWords(new StringBuffer("-").append(this.level).append("%").toString());
            documentBuilder.appendFixedSpace();
            documentBuilder.appendIcon(GameUtils.manaIcon);
            documentBuilder.appendGap();
        }
        documentBuilder.appendWords(this.label);
    }
    
    public final boolean isActive() {
        // All three must hold. Because abilityFlags > 0 is required, a mask of zero or a negative
        // mask (top bit set) counts as inactive.
        return this.level != 0 && this.strength > 0 && this.abilityFlags > 0;
    }
}
