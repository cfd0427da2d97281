package unnamed;

// Summary row with title, population and value
public final class Round extends Fragment {

    public int id;
    public int waveCount;
    public int requiredLevel;
    public String title;

    // Render the group summary line
    // title  waveCount чел.  requiredLevel icon  Оружейная
    public final void write(StepBuilder renderer, GraphicsContext image, Bounds widget) {
        renderer.addText(title);
        renderer.addSpace();
        renderer.addText(waveCount + "чел.");
        renderer.addSpace();
        renderer.addNumber(requiredLevel);
        renderer.addImage(GameUtils.level);
        renderer.addSpace();
        renderer.addText("Оружейная");
    }
}
