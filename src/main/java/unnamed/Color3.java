/*
 * Immutable RGB triple that also holds static readers. The readers parse ReplyItem and StatusItem
 * rows from a PacketReader in a fixed field order, then call readItem to read the nested fragment
 * chosen by the subType byte. Reads must stay in this order because each one consumes the stream.
 */
package unnamed;

public class Color3 {

	public final int red;
	public final int green;
	public final int blue;

	/**
	 * Type 1 reads an ability and type 2 a reward. Any other type returns null and reads nothing
	 * more, so the row then has no child to write.
	 */
	protected static Fragment readItem(short type, PacketReader reader) {
		if (type == 1) {
			return GameUtils.readAbility(reader);
		} else if (type == 2) {
			return GameUtils.readReward(reader);
		} else {
			return null;
		}
	}

	public Color3(int r, int g, int b) {
		super();

		red = r;
		green = g;
		blue = b;
	}

	public static ReplyItem readReply(PacketReader reader) {
		ReplyItem reply = new ReplyItem();

		reply.count = reader.readInt32();
		reply.value = reader.readInt32();
		reply.typeId = (short) reader.readByte();

		// The third formatDuration argument is true only for durations under 300, so 299 passes
		// true and 300 passes false.
		int duration = reader.readInt32();
		reply.text = GameUtils.formatDuration(duration, true, (duration < 300));

		reply.yours = reader.readBoolean();
		reply.mine = reader.readBoolean();
		reply.visible = reader.readBoolean();
		reply.subType = (short) reader.readByte();
		reply.child = Color3.readItem(reply.subType, reader);

		return reply;
	}

	public static StatusItem readStatus(PacketReader reader) {
		StatusItem status = new StatusItem();

		status.count = reader.readInt32();
		status.statusCode = (short) reader.readByte();

		// The duration is read before value and typeId because that is where it sits in the
		// stream.
		int statusDuration = reader.readInt32();
		String durationText = GameUtils.formatDuration(statusDuration, true, false);

		// Codes 1 and 2 get one fixed prefix and codes 3, 4 and 5 get another. Any other code
		// keeps the bare formatted duration.
		if (status.statusCode == 1 || status.statusCode == 2) {
			durationText = new StringBuffer()
					.append("\u041e\u0441\u0442\u0430\u043b\u043e\u0441\u044c \u0432\u0440\u0435\u043c\u0435\u043d\u0438: ")
					.append(durationText).toString();
		} else if (status.statusCode == 4 || status.statusCode == 5 || status.statusCode == 3) {
			durationText = new StringBuffer().append("\u041f\u0440\u043e\u0448\u043b\u043e \u0432\u0440\u0435\u043c\u0435\u043d\u0438: ").append(durationText)
					.toString();
		}

		status.text = durationText;
		status.value = reader.readInt32();
		status.typeId = (short) reader.readByte();
		status.visible = reader.readBoolean();
		status.subType = (short) reader.readByte();
		status.child = Color3.readItem(status.subType, reader);

		return status;
	}
}
