/*
 * Immutable pair of a label and an integer; ObjectListMenu uses it to carry request parameters.
 */
package unnamed;

final class NamedValue {
  public final String label;
  public final int value;

  public NamedValue(String label, int value) {
    this.label = label;
    this.value = value;
  }
}
