/*
 * Plain mutable record of a character's stats, equipment and two aura slots, with total attack and
 * defense derived from the base values through the active auras.
 */
package unnamed;

public final class CharacterStats {
    public int strength;
    public int agility;
    public short attack;
    public short defense;
    public short speed;
    public int health;
    public short baseAttack;
    public short baseDefense;
    public int maxHealth;
    public int experience;
    public int gold;
    public int gems;
    public String name;
    public int rank;
    public StatBonus weapon;
    public Aura buffA;
    public Aura buffB;
    public Effect[] equipment;

    public int getTotalAttack() {
        return applyBuffs(baseAttack, 2, StatBits.FIRST);
    }

    public int getTotalDefense() {
        return applyBuffs(baseDefense, 4, StatBits.SECOND);
    }

    /**
     * buffA subtracts its amount when it is active and its flags contain mask; buffB then adds its
     * amount when it is active and its flags contain statBits. Example: base 50, buffA 5 and buffB
     * 8 give 53.
     */
    private int applyBuffs(int value, int mask, int statBits) {
        int result = value;
        if (buffA != null && buffA.isActive() && GameUtils.hasAllFlags(buffA.flags, mask)) {
            result = value - buffA.amount;
        }
        if (buffB != null && buffB.isActive() && GameUtils.hasAllFlags(buffB.flags, statBits)) {
            result += buffB.amount;
        }
        return result;
    }
}
