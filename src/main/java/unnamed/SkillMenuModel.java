package unnamed;

/**
 * Fixed catalog of two heal skills, codes 1 and 2, looked up by label. Code 1 heals one target
 * unit, code 2 all units around.
 */
public final class SkillMenuModel extends Catalog {
    public SkillMenuModel() {
        super(new BuffEntry[]{
                new BuffEntry((short) 1, "Лечение"),
                new BuffEntry((short) 2, "Массовое лечение")
        });
    }
}
