/*
 * Builds a request string as key=value pairs joined by &, with the command always first as the
 * pair a=command. Each setter turns its value into text and appends one pair, so pairs keep call
 * order and a repeated key appears twice.
 */
package unnamed;

final public class RequestBuilder {
  final private ObjectList pairs = new ObjectList();
  final private String command;

  public RequestBuilder(String command) {
    this.command = command;
    this.addPair("a", command);
  }

  public void setString(String key, String value) {
    this.addPair(key, value);
  }

  public void setInt(String key, int value) {
    this.addPair(key, new StringBuffer().append(value).toString());
  }

  public void setBool(String key, boolean value) {
    this.addPair(key, value ? "1" : "0");
  }

  public void setList(String key, ObjectList values) {
    this.addPair(key, values.join(","));
  }

  public void setInts(String key, int[] values) {
    this.addPair(key, GameUtils.joinInts(",", values));
  }

  public String getCommand() {
    return this.command;
  }

  public String build() {
    return this.pairs.join("&");
  }

  public void setEncoded(String key, String value) {
    String encoded = Box.shiftChars(value);
    this.addPair(key, encoded);
  }

  public void setCell(String key, Point cell) {
    this.setCells(key, new Point[] {cell});
  }

  public void setCells(String key, Point[] cells) {
    // flattened as x0,y0,x1,y1,...
    int[] coords = new int[cells.length << 1];

    for (int i = 0; i < cells.length; ++i) {
      coords[i << 1] = cells[i].x;
      coords[(i << 1) + 1] = cells[i].y;
    }

    this.setInts(key, coords);
  }

  private void addPair(String key, String value) {
    String pair = new StringBuffer().append(key).append("=").append(value).toString();
    this.pairs.add(pair);
  }
}
