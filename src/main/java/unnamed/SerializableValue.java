package unnamed;

import java.io.Serializable;

/**
 * Serializable wrapper around a single String.
 */
public class SerializableValue implements Serializable {
	/**
	 * Public, mutable field that holders read or replace directly.
	 */
	public String value;
}
