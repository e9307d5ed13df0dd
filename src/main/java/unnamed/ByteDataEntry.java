/*
 * Plain package-private holder that pairs a name string with raw bytes.
 */
package unnamed;

final class ByteDataEntry {
	String name;
	byte[] data;
}
