package unnamed;

/**
 * Growable list of layout steps that fragments append to when writing
 * themselves. The resulting {@link #toArray} is consumed by
 * {@link unnamed.LayoutEngine}; the add* helpers turn higher-level intents
 * (text, styles, properties) into concrete steps.
 */
public final class StepBuilder {
    private final ObjectList steps = new ObjectList();

    private void addStep(Step step) {
        steps.add(step);
    }

    public final void appendAll(StepBuilder other) {
        steps.addAll(other.steps);
    }

    public final Step[] toArray() {
        Step[] out = new Step[steps.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = (Step) steps.get(i);
        }
        return out;
    }

    /**
     * Puts one padding step between words and none before or after. For example, "a b" gives word,
     * space, word. Nothing is added when the split yields no parts.
     */
    public final void addText(String text) {
        String[] words = GameUtils.splitString(text, " ");
        if (words.length > 0) {
            addStep(new WordStep(words[0]));
            for (int i = 1; i < words.length; i++) {
                addSpace();
                addStep(new WordStep(words[i]));
            }
        }
    }

    public final void addNumber(int value) {
        addStep(new WordStep(String.valueOf(value)));
    }

    public final void addImage(ImageLoader image) {
        // Uses the centred image call. addImageRaw uses the plain one.
        addStep(new ImageStep(image, true));
    }

    public final void addImageRaw(ImageLoader image) {
        addStep(new ImageStep(image, false));
    }

    /**
     * When the image is not drawn, a gap of its width keeps the following steps in the same place.
     */
    public final void addImageOrGap(ImageLoader image, boolean draw) {
        if (draw) {
            addStep(new ImageStep(image, true));
        } else {
            addStep(new FixedGapStep(image.getWidth()));
        }
    }

    public final void addGap(int width) {
        addStep(new FixedGapStep(width));
    }

    /**
     * A space is an after-padding step. Its width comes from params.gap at layout time, not
     * now.
     */
    public final void addSpace() {
        addStep(new PaddingAfterStep());
    }

    public final void addStyle(Color3 style) {
        addStep(new StyleStep(style));
    }

    public final void addLineBreak() {
        addStep(new LineBreakStep());
    }

    public final void addPadding() {
        addStep(new PaddingBeforeStep());
    }

    /**
     * For example, ("HP", "12") gives the words "HP:" and "12" with a space between them.
     */
    public final void addProperty(String name, String value) {
        addText(name + ":");
        addSpace();
        addText(value);
    }

    public final void addIntProperty(String name, int value) {
        addProperty(name, String.valueOf(value));
    }
}
