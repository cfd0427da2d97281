/*
 * A resource table row that renders a resource name, a piece count and a gold value.
 */
package unnamed;

/**
 * Строка таблицы ресурсов: имя ресурса, количество и стоимость.
 */
public final class ResourceRow extends LayoutElement {

    public int count;
    public final int resourceId;
    public final int value;
    public final String label;

    /**
     * The label is resolved from resourceId once; count is the only field that can change later.
     */
    public ResourceRow(int resourceId, int count, int value) {
        this.resourceId = resourceId;
        this.count = count;
        this.value = value;

        this.label = GameUtils.getMaterialName(resourceId);
    }

    /**
     * Output reads like "label, 3шт. - value" followed by the gold icon, with gaps between parts
     * and none before the icon.
     */
    public final void render(DocumentBuilder documentBuilder, TextRenderer textRenderer, Clip clip) {
        documentBuilder.appendWords(this.label + ",");
        documentBuilder.appendGap();
        documentBuilder.appendWords(this.count + "шт.");
        documentBuilder.appendGap();
        documentBuilder.appendWords("-");
        documentBuilder.appendGap();
        documentBuilder.appendInt(this.value);
        documentBuilder.appendIcon(GameUtils.goldIcon);
    }

}
