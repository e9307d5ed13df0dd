package unnamed;

import java.io.InputStream;

/**
 * Quoted-printable decoding stream; hexBuffer holds the two hex digits after '='.
 */
public class QuotedPrintableInputStream2 extends com.sun.mail.util.QPDecoderStream {
    protected byte[] hexBuffer = new byte[2];

    public QuotedPrintableInputStream2(InputStream stream) {
        super(stream);
    }
}
