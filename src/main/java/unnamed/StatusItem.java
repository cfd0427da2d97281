/*
 * Status row written in silver: the status name, the value, the type icon, then the nested child
 * fragment if present.
 */
package unnamed;

public final class StatusItem extends BaseItem {

	public short statusCode;

	public final void write(StepBuilder builder, GraphicsContext gc, Bounds bounds) {
		builder.addStyle(Colors.silver);
		builder.addText(statusName());
		builder.addSpace();
		builder.addNumber(value);

		ImageLoader typeImage = GameUtils.iconForType(typeId);
		builder.addImage(typeImage);
		builder.addSpace();
		if (child != null) {
			child.write(builder, gc, bounds);
		}
	}

	public final String statusName() {
		// Codes outside the table's range return a fixed fallback word, so codes from the stream
		// cannot index past tradeStatusNames.
		if (statusCode >= 0 && statusCode < GameTables.tradeStatusNames.length)
			return GameTables.tradeStatusNames[statusCode];
		return "\u043d\u0435\u0438\u0437\u0432\u0435\u0441\u0442\u0435\u043d";
	}
}
