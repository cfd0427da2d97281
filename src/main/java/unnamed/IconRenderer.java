package unnamed;

//Строка описания предмета
public final class IconRenderer extends LayoutElement {
    //Массив иконок характеристик атака защита хп
    private static final LazyImage[] tiers =
            new LazyImage[]{GameUtils.attackIcon, GameUtils.defenseIcon, GameUtils.hpIcon};
    /**
     * Only the fields read in render affect the output. Stats and their bonuses are index-aligned
     * with tiers: attack, defense, hp.
     */
    public int level;
    public int bonusUnits;
    public int upgradeUnits;//количество единиц улучшения
    public String description;
    public short slot;//куда надо надевать вещь
    public short tier;//редкость вещи
    public short bonusValue;//значение бонуса к уровню
    public short statA;//значение стата
    public short statB;//значение стата
    public short statC;//значение стата
    public short bonusA = 0;//значение бонуса к стату
    public short bonusB = 0;//значение бонуса к стату
    public short bonusC = 0;//значение бонуса к стату
    /**
     * Starts as a light-gray style with both the text and the header shown, until setStyle
     * replaces it.
     */
    private ItemMeta style = new ItemMeta();

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        //Иконка слота
        builder.appendKey(LeftSlotDefaults.getPart(this.slot));
        //Пробел
        builder.appendFixedSpace();
        //цвет в зависимости от редкости
        builder.appendIcon(PlayerSlotDefaults.getColor(this.tier));
        //Текстовое описание
        builder.appendWords(this.description);
        // The style colour applies to everything after the description: stats, bonuses and the
        // unit text.
        builder.appendIcon(style.color);
        if (style.showText) {// Если показывать дополнительный текст
            // For example, statA 12 with bonusA 3 renders "12(+3)" followed by the attack icon.
            int[] values = new int[]{this.statA, this.statB, this.statC};
            int[] bonusOf = new int[]{this.bonusA, this.bonusB, this.bonusC};

            for (int i = 0; i < values.length; ++i) {
                // A stat that is zero or negative is skipped completely, its bonus included.
                if (values[i] > 0) {// если значения положительные
                    builder.appendGap();//дополнительный отступ
                    builder.appendInt(values[i]);//добавляет значение стата
                    if (bonusOf[i] > 0) {//если бонус к стату положительный
                        builder.appendWords("(+" + bonusOf[i] + ")");//то пишем именно так
                    }

                    builder.appendKey(tiers[i]);//добавляем иконку
                }
            }
        }

        //Если показывать значение бонуса и он положительный
        if (style.showHeader && bonusValue > 0) {
            // Drawn only when the style allows the header and the bonus is above zero.
            builder.appendGap();
            builder.appendInt(bonusValue);
            builder.appendKey(GameUtils.levelIcon);//добавляем иконку
        }

        //Если значение единиц улучшения положительное
        if (this.upgradeUnits > 0) {
            builder.appendGap();//отступ
            builder.appendWords("юнит");//сам текст
            builder.appendGap();//отступ
            // For example, upgradeUnits 5 renders "юнит 5+" followed by the level icon.
            builder.appendWords(this.upgradeUnits + "+");//значение со знаком +
            builder.appendKey(GameUtils.levelIcon);//добавляем иконку
        }
    }

    /**
     * Keeps a reference to the passed ItemMeta, so later changes to it show up on the next render.
     */
    public final void setStyle(ItemMeta style) {
        this.style = style;
    }
}
