/*
 * Encodes bytes in the encoded-word Q style. A space becomes '_'. Control bytes, non-ASCII bytes
 * and the chosen specials go to writeEncoded as escaped, and the rest pass through as they are.
 * encodedLength applies the same rule to predict the output size before writing. The phrase set
 * escapes many more punctuation characters than the basic set.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class FoldingQuotedPrintableStream extends QuotedPrintableStream2 {
    private static String basicSpecials = "=_?";
    private static String phraseSpecials = "=_?\"#$%&'(),.:;<>@[\\]^`{|}~";
    private String specials;

    public FoldingQuotedPrintableStream(OutputStream out, boolean encodePhrase) {
        super(out, Integer.MAX_VALUE);
        specials = (encodePhrase ? phraseSpecials : basicSpecials);
    }

    /**
     * Counts 3 for each escaped byte (=XX) and 1 for any other. A space counts 1 because it
     * becomes '_'. For example, "a?b" gives 1+3+1 = 5.
     */
    public static int encodedLength(byte[] bytes, boolean encodePhrase) {
        String specials = (encodePhrase ? phraseSpecials : basicSpecials);
        int elen = 0;
        
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xff;
            
            if (v < 32 || v >= 127 || specials.indexOf(v) >= 0) {
                elen += 3;
            } else {
                elen += 1;
            }
        }

        return elen;
    }

    @Override
    public void write(int c) throws IOException {
        // Masks to 0..255 so that negative byte values compare as unsigned.
        c = c & 0xff;
        
        if (c == 32) {
            writeEncoded('_', false);
        } else if (c < 32 || c >= 127 || specials.indexOf(c) >= 0) {
            writeEncoded(c, true);
        } else {
            writeEncoded(c, false);
        }
    }
}
