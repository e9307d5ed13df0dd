/*
 * Plain holder for a key and a value with a boolean encoded flag; it has no behaviour of its own.
 */
package unnamed;

class PartInfo {
	String key;
	String value;
	boolean encoded;
}
