package unnamed;

public final class Stats {
	private int serial = 0, minute = 0, hour = 0, day = 0, month = 0, year = 0;

	/**
	 * GameUtils.readStats reads the fields in the reverse of this order; a field the stream leaves
	 * out comes in as 0.
	 */
	public Stats(short year, byte month, byte day, byte hour, byte minute, byte serial) {
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.serial = serial;
	}

	public static String format(Stats entry, boolean includeDate, boolean abbreviate) {
		String result = "";
		if (includeDate) {
			result += padTwoDigits(entry.hour) + ":" + padTwoDigits(entry.minute);
		}
		// month must be a valid index into TextTables.monthAbbreviations.
		result += " " + entry.day + " " + TextTables.monthAbbreviations[entry.month];
		// A year of zero or less is left out.
		if (entry.year > 0) {
			result += " " + entry.year;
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
