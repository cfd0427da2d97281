package unnamed;

/**
 * Pairs a fixed id with a label that can be changed later.
 */
public final class IdLabel {
 public final int id;
 public String label;

 public IdLabel(int id, String label) {
 this.id = id;
 this.label = label;
 }
}
