/*
 * A layout row that names a resource and shows its required level beside the amount available.
 */
package unnamed;

/**
 * Строка требования: ресурс, нужное количество и сколько есть.
 */
public final class RequirementRow extends LayoutElement {

    public final String label;
    public final int level;
    public int bonus;

    /**
     * The label is looked up once from the resource id through GameUtils.getMaterialName; bonus is
     * the only field that can change after construction.
     */
    public RequirementRow(int resourceId, int level, int bonus) {
        this.label = GameUtils.getMaterialName(resourceId);
        this.level = level;
        this.bonus = bonus;
    }

    /**
     * Renders gap-separated words as "- label - level (Есть bonus)", with no gap before the
     * closing bracket.
     */
    public final void render(DocumentBuilder documentBuilder, TextRenderer textRenderer, Clip clip) {
        documentBuilder.appendWords("-");
        documentBuilder.appendGap();
        documentBuilder.appendWords(this.label);
        documentBuilder.appendGap();
        documentBuilder.appendWords("-");
        documentBuilder.appendGap();
        documentBuilder.appendInt(this.level);
        documentBuilder.appendGap();
        documentBuilder.appendWords("(Есть");
        documentBuilder.appendGap();
        documentBuilder.appendInt(this.bonus);
        documentBuilder.appendWords(")");
    }

}
