/*
 * List row that writes a fixed word, the name with a trailing comma, a second fixed word and then
 * the owner name, with spaces between them, into the StepBuilder.
 */
package unnamed;

public final class ClanItem extends Fragment {

	public final String name;
	private String ownerName;

	public ClanItem(String name, String ownerName) {
		this.name = name;
		this.ownerName = ownerName;
	}

	public final void write(StepBuilder builder, GraphicsContext ctx, Bounds bounds) {
		builder.addText("\u041a\u043b\u0430\u043d");
		builder.addSpace();
		builder.addText(new StringBuffer().append(this.name).append(",").toString());
		builder.addSpace();
		builder.addText("\u043e\u0442");
		builder.addSpace();
		builder.addText(this.ownerName);
	}
}
