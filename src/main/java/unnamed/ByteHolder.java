/*
 * Mutable wrapper for one byte array that Box.checksum uses for each chunk.
 */
package unnamed;

final class ByteHolder {

	public byte[] bytes;

	ByteHolder() {
	}
}
