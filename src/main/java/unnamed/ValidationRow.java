/*
 * Row layer decoded from a stream that reports password and email match results, an IP match
 * percentage and count, and an optional deal id. read turns these into parallel arrays of display
 * lines and per-line flags. paint draws one line by index, prefixed with an image where its flag
 * is set, and getPriority returns the number of lines, three or four.
 */
package unnamed;

import fendelix.main.GameData;

public final class ValidationRow extends Layer
{

		private int dealId;
		private int matchCount;
		private double percentage;
		private boolean passwordMatch;
		private boolean emailMatch;
		private String[] lines;
		private boolean[] flags;


	public static ValidationRow read(DataReader reader, int dealId)
	{
		ValidationRow validationRow = new ValidationRow();
		validationRow.passwordMatch = reader.readBoolean();
		validationRow.emailMatch = reader.readBoolean();
		// Read as hundredths; e.g. 5025 becomes 50.25.
		validationRow.percentage = reader.readUnsignedShort() / 100.0;
		validationRow.matchCount = reader.readVarInt();
		validationRow.dealId = dealId;
		Packet texts = new Packet();
		Packet marks = new Packet();
		// Only a positive deal id adds the leading line, whose flag is always false, and the later
		// lines then shift down by one.
		if(validationRow.dealId > 0)
		{
			texts.add((Object)(new StringBuffer("ID \u0441\u0434\u0435\u043b\u043a\u0438: "))
						 .append(validationRow.dealId).toString());
			marks.add(false);
		}

		String state = validationRow.passwordMatch ? "\u0441\u043e\u0432\u043f\u0430\u0434\u0430\u044e\u0442" : "\u043d\u0435 \u0441\u043e\u0432\u043f\u0430\u0434\u0430\u044e\u0442";
		texts.add((Object)(new StringBuffer("\u041f\u0430\u0440\u043e\u043b\u044c: ")).append(state).toString());
		marks.add(validationRow.passwordMatch);
		state = validationRow.emailMatch ? "\u0441\u043e\u0432\u043f\u0430\u0434\u0430\u044e\u0442" : "\u043d\u0435 \u0441\u043e\u0432\u043f\u0430\u0434\u0430\u044e\u0442";
		texts.add((Object)(new StringBuffer("Email: ")).append(state).toString());
		marks.add(validationRow.emailMatch);
		texts.add((Object)(new StringBuffer("IP: ")).append(validationRow.percentage).append("% (").append(validationRow.matchCount)
					 .append(") \u0441\u043e\u0432\u043f\u0430\u0434\u0435\u043d\u0438\u0439").toString());
		// The IP line is flagged at 50 percent or more; e.g. 50.25 sets it and 49.99 does not.
		marks.add(validationRow.percentage >= 50.0D);
		// Copying into plain arrays in the same order keeps lines[i] and flags[i] describing the
		// same row.
		validationRow.lines = new String[texts.size()];

		int i;
		for(i = 0; i < texts.size(); ++i)
		{
			validationRow.lines[i] = (String)texts.get(i);
		}

		validationRow.flags = new boolean[marks.size()];

		for(i = 0; i < marks.size(); ++i)
		{
			validationRow.flags[i] = marks.getFlag(i);
		}

		return validationRow;
	}


	private ValidationRow()
	{}


	public final void paint(int row, Canvas canvas, int x, int y)
	{
		// row must be below getPriority, since both arrays have that length.
		if(this.flags[row])
		{
			canvas.drawImage(GameUtil.itemDefBigN, x, y);
		}

		// Same offset whether or not the image was drawn, so the texts align.
		x += GameData.roomLimit + 2;
		canvas.drawText(this.lines[row], x, y);
	}


	public final int getPriority()
	{
		return this.lines.length;
	}
}
