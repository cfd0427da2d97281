/*
 * Holds the rules of an army setup and turns them into display rows. With fullArmy set, the rows
 * show the unit total from countUnits out of 36 in place of the level and count limits, and the
 * scroll and rental rows are left out. The stake row with the gold icon ends the list in every
 * case.
 */
package unnamed;

public final class ArmySettings {
    public int maxLevel = 999;
    public int maxCount = 99;
    public int turnTime = 60;
    public int regen = 0;
    public int damageReduction = 0;
    public int bonus = 0;
    public boolean allowScrolls = true;
    public boolean renewable = true;
    public boolean fullArmy = false;
    public UnitStack[] units = new UnitStack[0];

    /**
     * Sums count over all slots; the result is 0 when units is empty.
     */
    public final int countUnits() {
        int total = 0;

        int i;
        for(i = 0; i < this.units.length; ++i) {
            total += this.units[i].count;
        }

        return total;
    }

    public final Fragment[] buildItems() {
        ObjectList list;
        (list = new ObjectList()).add(boolRow("Фиксированная армия", this.fullArmy));
        if (this.fullArmy) {
            // Only the total of the counts is shown, e.g. two stacks of 10 and 6 give "16/36".
            list.add(new StringProperty("Состав армии", (new StringBuffer()).append(this.countUnits()).append("/36").toString()));
        } else {
            list.add(new IntProperty("Макс. уровень юнитов", this.maxLevel));
            list.add(new IntProperty("Макс. кол-во юнитов", this.maxCount));
        }

        list.add(new IntProperty("Время хода (в сек.)", this.turnTime));
        list.add(new IntProperty("Реген хп в конце хода (в %)", this.regen));
        list.add(new IntProperty("Снижение получ. урона (в %)", this.damageReduction));
        if (!this.fullArmy) {
            list.add(boolRow("Разрешить свитки", this.allowScrolls));
            list.add(boolRow("Разрешить арендованных", this.renewable));
        }

        StepBuilder builder;
        (builder = new StepBuilder()).addText("Ставка");
        builder.addSpace();
        builder.addNumber(this.bonus);
        builder.addImage(GameUtils.gold);
        list.add(new BlockFragment("Ставка", builder));
        return GameUtils.toUnitArray(list);
    }

    /**
     * Renders a flag as a row reading "Да" or "Нет".
     */
    private static StringProperty boolRow(String label, boolean flag) {
        return new StringProperty(label, flag ? "Да" : "Нет");
    }
}
