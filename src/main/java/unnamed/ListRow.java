/*
 * Draws a LabeledIcon as one row: its icon first, then each label preceded by a gap, so no gap
 * trails the last label.
 */
package unnamed;

public final class ListRow extends LayoutElement {
  private final LabeledIcon source;

  public ListRow(LabeledIcon source) {
    this.source = source;
  }

  public final void draw(DocumentBuilder doc, TextRenderer renderer, Layout layout) {
    doc.appendWords(this.source.icon);

    for(int i = 0; i < this.source.labels.length; ++i) {
      doc.appendGap();
      doc.appendWords(this.source.labels[i]);
    }

  }
}
