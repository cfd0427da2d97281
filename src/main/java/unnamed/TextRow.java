/*
 * A row that draws a label followed by its current integer value. The bounds and the hint are
 * stored for callers, and draw uses neither.
 */
package unnamed;

public final class TextRow extends LayoutElement {
  public final String label;
  public final String hint;
  public final int minValue;
  public final int maxValue;
  /**
   * Starts at 0 until a caller sets it.
   */
  public int currentValue;

  public TextRow(String label, String hint, int minValue, int maxValue) {
    this.label = label;
    this.hint = hint;
    this.minValue = minValue;
    this.maxValue = maxValue;
  }

  public final void draw(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
    doc.appendLabeledInt(this.label, this.currentValue);
  }
}
