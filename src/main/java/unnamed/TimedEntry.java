package unnamed;

import fendelix.main.GameTexts;

public final class TimedEntry {
	private int serial = 0, hour = 0, minute = 0, count = 0, typeIndex = 0, bonus = 0;

	public static TimedEntry read(DataReader reader) {
		final var entry = new TimedEntry();
		// set flag bits mark fields that are absent from the stream
		final byte flags = reader.readByte();
		// Flag 1 skips serial, 4 skips hour, 8 skips minute and 2 skips bonus. Skipped fields stay
		// 0. The read order must match the stream.
		if (!GameUtil.hasAllFlags(flags, 1)) {
			entry.serial = reader.readByte();
		}
		if (!GameUtil.hasAllFlags(flags, 4)) {
			entry.hour = reader.readByte();
		}
		if (!GameUtil.hasAllFlags(flags, 8)) {
			entry.minute = reader.readByte();
		}
		entry.count = reader.readByte();
		entry.typeIndex = reader.readByte();
		if (!GameUtil.hasAllFlags(flags, 2)) {
			entry.bonus = reader.readNumber();
		}
		return entry;
	}

	private TimedEntry() {
	}

	public final String format(boolean includeDate, boolean abbreviate) {
		var result = "";
		if (includeDate) {
			result += padTwoDigits(this.minute) + ":" + padTwoDigits(this.hour);
		}
		// typeIndex must be a valid index into GameTexts.typeNames.
		result += " " + this.count + " " + GameTexts.typeNames[this.typeIndex];
		// A bonus of zero or less is left out.
		if (this.bonus > 0) {
			result += " " + this.bonus;
		}
		return result;
	}

	/**
	 * Pads single digits, for example 7 becomes "07". Negative values are not padded.
	 */
	private static String padTwoDigits(int value) {
		if (value < 10) {
			return new StringBuffer("0").append(value).toString();
		} else {
			return new StringBuffer().append(value).toString();
		}
	}

}
