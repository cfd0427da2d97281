package unnamed;

// Summary row with title, population and value
public final class GroupSummary extends LayoutElement {

    public int rank;
    public int population;
    public int capacity;
    public String title;

    // Render the group summary line
    // title  population чел.  capacity icon  Алтарь
    public final void render(DocumentBuilder renderer, TextRenderer image, Layout widget) {
        renderer.appendWords(title);
        renderer.appendGap();
        renderer.appendWords(population + "чел.");
        renderer.appendGap();
        renderer.appendInt(capacity);
        renderer.appendIcon(GameUtils.levelIcon);
        renderer.appendGap();
        renderer.appendWords("Алтарь");
    }
}
