/*
 * Keeps four immutable int edges and also provides static string and byte helpers.
 * ItemList.handleDrag reads left and top as a touch point, right as the horizontal drag amount and
 * bottom as the vertical drag amount.
 */
package unnamed;

public class Box {

	public final int left;
	public final int top;
	public final int right;
	public final int bottom;

	/**
	 * Moves each char of 1024 or more down by 896 before CharCodec.encode, so 1100 is encoded as
	 * 204; lower chars pass unchanged.
	 */
	public static String shiftChars(String input) {
		String result = "";
		char[] chars = input.toCharArray();

		for (int i = 0; i < chars.length; ++i) {
			int ch = chars[i];
			if (ch >= 1024) {
				ch -= 896;
			}

			String newChar = CharCodec.encode(ch);
			result = new StringBuffer().append(result).append(newChar).toString();
		}

		return result;
	}

	/**
	 * Reads the input as pairs of hex digits, one char per pair. Values below 15 become 32 and
	 * values of 128 or more move up by 896, so the pair "e0" (224) becomes 1120. An odd-length
	 * input reads past the array and throws ArrayIndexOutOfBoundsException.
	 */
	public static String unpackHex(String input) {
		byte[] inputBytes = input.getBytes();
		char[] output = new char[inputBytes.length / 2];
		int value;

		for (int i = 0; i < inputBytes.length; i += 2) {
			value = (CharCodec.hexDigit(inputBytes[i]) << 4) + CharCodec.hexDigit(inputBytes[i + 1]);

			if (value < 15) {
				value = 32;
			} else if (value < 128) {
				// remain the same
			} else {
				value += 896;
			}

			output[i / 2] = (char) value;
		}

		return String.valueOf(output);
	}

	public static String reverseMix(String src) {
		byte[] srcBytes = src.getBytes();
		char[] output = new char[srcBytes.length];

		int outIndex = 0;

		// Walks the bytes from last to first and adds 1 + 3*i, where i is the source index. Each
		// result is wrapped into 0..127 by steps of 127, so byte 100 at index 10 gives 131, then
		// 4.
		for (int i = srcBytes.length - 1; i >= 0; --i) {
			int value = srcBytes[i] + (1 + 3 * i);
			while (value > 127) {
				value -= 127;
			}
			while (value < 0) {
				value += 127;
			}

			output[outIndex++] = (char) value;
		}

		return String.valueOf(output, 0, output.length);
	}

	public static int checksum(String[] chunks) {
		ByteHolder[] holders = new ByteHolder[chunks.length];

		for (int i = 0; i < chunks.length; ++i) {
			holders[i] = new ByteHolder();
			holders[i].bytes = chunks[i].getBytes();
		}

		int total = 0;

		// Runs 23 rounds, and in each one every chunk adds (24 - round) times its byte at round %
		// length. Short chunks cycle, and an empty chunk throws ArithmeticException from the
		// modulo.
		for (int round = 0; round < 23; ++round) {
			for (int j = 0; j < holders.length; ++j) {
				byte[] buf = holders[j].bytes;
				int idx = round % buf.length;
				total += (23 - round + 1) * (int) buf[idx];
			}
		}

		return total;
	}

	public Box(int left, int top, int right, int bottom) {
		super();

		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}
}
