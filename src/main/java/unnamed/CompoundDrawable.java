/*
 * A layout element that draws itself by passing the same builder, text renderer and clip to its
 * icon; render never touches the requirement rows it holds.
 */
package unnamed;

/**
 * Составной элемент: рисуется через вложенный элемент и хранит строки
 * требований.
 */
public final class CompoundDrawable extends LayoutElement {

    public final IconRenderer icon;
    public final RequirementRow[] entries;

    public CompoundDrawable(IconRenderer icon, RequirementRow[] entries) {
        this.icon = icon;
        this.entries = entries;
    }

    public final void render(DocumentBuilder documentBuilder, TextRenderer textRenderer, Clip clip) {
        this.icon.render(documentBuilder, textRenderer, clip);
    }

}
