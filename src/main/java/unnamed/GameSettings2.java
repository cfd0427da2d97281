package unnamed;

/**
 * Duel settings turned into display rows. The defaults apply until changed.
 */
public final class GameSettings2 {
    public int maxLevel = 999;
    public int maxUnits = 99;
    public int turnTime = 60;
    public int regenPercent = 0;
    public int healthReduction = 0;
    public int bet = 0;
    public boolean allowScrolls = true;
    public boolean allowArenas = true;
    public boolean fixedArmy = false;
    public UnitSlotRow[] units = new UnitSlotRow[0];

    /**
     * Sums size over all slots; the result is 0 when units is empty.
     */
    public final int totalUnitCount() {
        int total = 0;

        int i;
        for(i = 0; i < this.units.length; ++i) {
            total += this.units[i].size;
        }

        return total;
    }

    public final LayoutElement[] buildRows() {
        ObjectList list;
        (list = new ObjectList()).add(boolRow("Фиксированная армия", this.fixedArmy));
        // With a fixed army only the unit total out of 36 is shown; 12 gives "12/36". Otherwise
        // the level and count limits are shown.
        if (this.fixedArmy) {
            list.add(new StringLabelElement("Состав армии", (new StringBuffer()).append(this.totalUnitCount()).append("/36").toString()));
        } else {
            list.add(new IntLabelElement("Макс. уровень юнитов", this.maxLevel));
            list.add(new IntLabelElement("Макс. кол-во юнитов", this.maxUnits));
        }

        list.add(new IntLabelElement("Время хода (в сек.)", this.turnTime));
        list.add(new IntLabelElement("Реген хп в конце хода (в %)", this.regenPercent));
        list.add(new IntLabelElement("Снижение получ. урона (в %)", this.healthReduction));
        // The scroll and rented-unit rows appear only without a fixed army.
        if (!this.fixedArmy) {
            list.add(boolRow("Разрешить свитки", this.allowScrolls));
            list.add(boolRow("Разрешить арендованных", this.allowArenas));
        }

        // The bet row is built as a document so that it can carry the gold icon.
        DocumentBuilder builder;
        (builder = new DocumentBuilder()).appendWords("Ставка");
        builder.appendGap();
        builder.appendInt(this.bet);
        builder.appendKey(GameUtils.goldIcon);
        list.add(new LinkedBlockElement("Ставка", builder));
        return GameUtils.listToArray(list);
    }

    private static StringLabelElement boolRow(String label, boolean flag) {
        return new StringLabelElement(label, flag ? "Да" : "Нет");
    }
}
