/*
 * Base64 encoder with in practice no line breaks; encodedSize gives the padded output length, e.g.
 * 4 bytes give 8.
 */
package unnamed;

import java.io.OutputStream;

public class Base64EncodingStream extends com.sun.mail.util.BASE64EncoderStream {

    public Base64EncodingStream(OutputStream out) {
        super(out, Integer.MAX_VALUE);
    }

    public static int encodedSize(byte[] bytes) {
        return (bytes.length + 2) / 3 * 4;
    }
}
