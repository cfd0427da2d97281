/*
 * Row layer showing a "from->to" value change with an optional highlight image, an optional marker
 * icon or word, and a note. read decodes one row from a stream, while the public constructor makes
 * a plain row with only the two values. paint lays the pieces out left to right, advancing x by
 * each piece's width.
 */
package unnamed;

import fendelix.main.GameClient;
import fendelix.main.GameData;

public final class ScoreRow extends Layer
{
	public int number;
	private int fromValue;
	private int toValue;
	private int iconId;
	public short highlight;
	private short marker;
	private String note;


	public static ScoreRow read(DataReader reader)
	{
		ScoreRow scoreRow = new ScoreRow();
		scoreRow.number = reader.readVarInt();
		scoreRow.fromValue = reader.readVarInt();
		scoreRow.toValue = reader.readVarInt();
		scoreRow.iconId = reader.readVarInt();
		scoreRow.highlight = (short)reader.readByte();
		scoreRow.marker = (short)reader.readByte();
		// The note is formatted text from a TimedEntry read right after the marker byte.
		scoreRow.note = TimedEntry.read(reader).format(true, false);
		return scoreRow;
	}


	/**
	 * The other fields keep their defaults, so paint shows no image or marker, just "value->level"
	 * and an empty note.
	 */
	public ScoreRow(int value, int level)
	{
		this.number = 0;
		this.iconId = 0;
		this.marker = 0;
		this.note = "";

		this.fromValue = value;
		this.toValue = level;
		this.highlight = 0;
	}


	private ScoreRow()
	{
		this.number = 0;
		this.iconId = 0;
		this.marker = 0;
		this.note = "";
	}


	public final void paint(int row, Canvas canvas, int x, int y)
	{
		if (this.highlight == 1 || this.highlight == 2)
		{
			// Highlight 1 draws itemDefBigN and 2 draws itemDefBigP; other values draw nothing.
			canvas.drawImage(this.highlight == 1 ? GameUtil.itemDefBigN : GameUtil.itemDefBigP, x, y);
		}

		// x advances by the same amount whether or not an image was drawn, so text lines up across
		// rows.
		x += GameData.roomLimit + 2;
		// e.g. fromValue 3 and toValue 5 give "3->5".
		String str = (new StringBuffer()).append(this.fromValue).append("->").append(this.toValue).toString();
		canvas.drawText(str, x, y);
		x += GameUtil.lookupString(str, GameClient.chatPanel) + GameData.areaHeight;
		String word;

		// Markers 1 and 2 draw the icon and then their own image after it; 3 and 4 draw a fixed
		// word instead; other values draw nothing here.
		if (this.marker == 1 || this.marker == 2)
		{
			canvas.drawIcon(this.iconId, x, y);
			x += GameUtil.lookupNumber(this.iconId);
		}

		if (this.marker == 1)
		{
			canvas.drawImage(GameUtil.itemDefM, x, y);
			x += GameData.roomLimit;
		}

		else if (this.marker == 2)
		{
			canvas.drawImage(GameUtil.itemDefN, x, y);
			x += GameData.roomLimit;
		}

		else if (this.marker == 3)
		{
			canvas.drawText(word = "\u0412\u0435\u0449\u044c", x, y);
			x += GameUtil.lookupString(word, GameClient.chatPanel);
		}

		else if (this.marker == 4)
		{
			canvas.drawText(word = "\u0421\u0432\u0438\u0442\u043e\u043a", x, y);
			x += GameUtil.lookupString(word, GameClient.chatPanel);
		}

		// A gap separates the note from whatever came before it.
		x += GameData.areaHeight;
		canvas.drawText(this.note, x, y);
	}
}
