/*
 * One toggle row: the confirm icon when visible is true, otherwise appendKeyOrSpace's alternative,
 * then a fixed space and the label; code is stored but not used in rendering.
 */
package unnamed;

public final class FlagRow extends LayoutElement {
    public boolean visible = true;
    public final int code;
    private final String label;

    public FlagRow(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public final void render(DocumentBuilder builder, TextRenderer renderer, Layout layout) {
        builder.appendKeyOrSpace(GameUtils.confirmIcon, this.visible);
        builder.appendFixedSpace();
        builder.appendWords(this.label);
    }
}
