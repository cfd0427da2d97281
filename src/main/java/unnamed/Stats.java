package unnamed;

public final class Stats {
	private int serial = 0, minute = 0, hour = 0, count = 0, typeIndex = 0, bonus = 0;

	/**
	 * GameUtils.readStats reads the fields in the reverse of this order; a field the stream leaves
	 * out comes in as 0.
	 */
	public Stats(short bonus, byte typeIndex, byte count, byte hour, byte minute, byte serial) {
		this.bonus = bonus;
		this.typeIndex = typeIndex;
		this.count = count;
		this.hour = hour;
		this.minute = minute;
		this.serial = serial;
	}

	public static String format(Stats entry, boolean includeDate, boolean abbreviate) {
		String result = "";
		if (includeDate) {
			result += padTwoDigits(entry.hour) + ":" + padTwoDigits(entry.minute);
		}
		// typeIndex must be a valid index into TextTables.monthAbbreviations.
		result += " " + entry.count + " " + TextTables.monthAbbreviations[entry.typeIndex];
		// A bonus of zero or less is left out.
		if (entry.bonus > 0) {
			result += " " + entry.bonus;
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
