package unnamed;

import org.apache.commons.codec.binary.Base64;

/**
 * Base64 of byte arrays, without line breaks.
 */
public class Base64Codec2 {

    public static byte[] encode(byte[] data) {
        return Base64.encodeBase64(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decodeBase64(data);
    }
}
