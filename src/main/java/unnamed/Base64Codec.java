package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * Standard Base64 alphabet with '=' padding; encode emits no line breaks.
 */
public class Base64Codec {
    private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
    /**
     * Indexed by character code; 123 covers up to 'z' (122). Input must hold only alphabet
     * characters and '=': larger or negative bytes throw, and other characters read as 0, the same
     * as 'A'.
     */
    private static final byte[] DECODE_TABLE = new byte[123];

    static {
        int i;

        for (i = 0; i < 26; ++i) {
            DECODE_TABLE['A' + i] = (byte) i;
            DECODE_TABLE['a' + i] = (byte) (26 + i);
        }

        for (i = 0; i < 10; ++i) {
            DECODE_TABLE['0' + i] = (byte) (52 + i);
        }

        Base64Codec.DECODE_TABLE['+'] = 0x3e;  /* 62 */
        Base64Codec.DECODE_TABLE['/'] = 0x3f;  /* 63 */
        // -1 lets decode detect padding, since no alphabet character maps below 0.
        Base64Codec.DECODE_TABLE['='] = -1;    /* negative */
    }

    /**
     * Each 3-byte group becomes 4 characters, e.g. "Ma" (0x4D 0x61) gives "TWE=".
     */
    public static final String encode(InputStream inStream) {
        StringBuilder encoded = new StringBuilder();

        byte[] block = new byte[3];
        int read;

        final char[] ALPHABET = Base64Codec.ALPHABET;
        do {
            try {
                // A short read is taken as the final group, so the stream must return full 3-byte
                // reads until its end, as ByteArrayInputStream does.
                read = inStream.read(block, 0, 3);
            } catch (IOException e) {
                e.printStackTrace();
                // An IOException ends encoding and returns what was built so far.
                break;
            }

            byte q1, q2, q3;

            switch (read) {
            case 3:
                q1 = block[0];
                q2 = block[1];
                q3 = block[2];

                // first 6 bits of q1
                encoded.append(ALPHABET[(q1 & 0xFF) >>> 2]);

                // last 2 bits of q1 plus first 4 bits of q2
                encoded.append(ALPHABET[((q1 & 0x03) << 4) | ((q2 & 0xFF) >>> 4)]);

                // last 4 bits of q2 plus first 2 bits of q3
                encoded.append(ALPHABET[((q2 & 0x0F) << 2) | ((q3 & 0xFF) >>> 6)]);

                // last 6 bits of q3
                encoded.append(ALPHABET[q3 & 0x3F]);
                break;
            case 2:
                q1 = block[0];
                q2 = block[1];

                // first 6 bits of q1
                encoded.append(ALPHABET[(q1 & 0xFF) >>> 2]);

                // last 2 bits of q1 plus first 4 bits of q2
                encoded.append(ALPHABET[((q1 & 0x03) << 4) | ((q2 & 0xFF) >>> 4)]);

                // last 4 bits of q2 plus 00
                encoded.append(ALPHABET[((q2 & 0x0F) << 2)]);

                // append a "="
                encoded.append('=');
                break;
            case 1:
                q1 = block[0];

                // first 6 bits of q1
                encoded.append(ALPHABET[(q1 & 0xFF) >>> 2]);

                // last 2 bits of q1 plus 0000
                encoded.append(ALPHABET[((q1 & 0x03) << 4)]);

                encoded.append('=');
                encoded.append('=');
                break;
            // A read of -1 adds nothing and ends the loop.
            default:
            }
        } while (read > 0);

        return encoded.toString();
    }

    /**
     * The encoded text is read as platform-default bytes. An unsupported charsetName falls back to
     * the default charset; an IOException yields an empty string.
     */
    public static final String decodeToString(String encodedString, String charsetName) {
        byte[] bytes = encodedString.getBytes();
        InputStream inStream = new ByteArrayInputStream(bytes);
        String decoded = "";

        try {
            bytes = decodeToBytes(inStream);
            decoded = new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            decoded = new String(bytes);
        } catch (IOException e) { }
        return decoded;
    }

    public static final String encodeBytes(byte[] array) {
        return Base64Codec.encode(new ByteArrayInputStream(array));
    }

    public static final void decode(final InputStream inStream, final OutputStream outStream) throws IOException {
        final byte[] chunk = new byte[4];
        final byte[] DECODE_TABLE = Base64Codec.DECODE_TABLE;

        for (;;) {
            int read;
            try {
                read = inStream.read(chunk, 0, 4);
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }

            if (-1 == read) { // end of stream reached
                // End of input closes outStream.
                outStream.close();
                break;
            }

            // Input length should be a multiple of 4; a shorter last read leaves bytes from the
            // previous group in chunk.
            byte q1 = DECODE_TABLE[chunk[0]];
            byte q2 = DECODE_TABLE[chunk[1]];
            byte q3 = DECODE_TABLE[chunk[2]];
            byte q4 = DECODE_TABLE[chunk[3]];

            // '=' padding shortens the last group
            if (q3 == -1) {
                read = 2;
            } else if (q4 == -1) {
                read = 3;
            }

            switch (read) {
            case 4:
                // 6 bits of q1 + first 2 bits of q2
                // last 4 bits of q2 + first 4 bits of q3
                // last 2 bits of q3 + 6 bits of q4
                outStream.write((q1 << 2) | (q2 >>> 4));
                outStream.write((q2 << 4) | (q3 >>> 2));
                outStream.write((q3 << 6) | q4);
                break;
            case 3:
                // 6 bits of q1 + first 2 bits of q2
                // last 4 bits of q2 + first 4 bits of q3
                outStream.write((q1 << 2) | (q2 >>> 4));
                outStream.write((q2 << 4) | (q3 >>> 2));
                break;
            case 2:
                // 6 bits of q1 + first 2 bits of q2
                outStream.write((q1 << 2) | (q2 >>> 4));
                break;
            default:
                // A group with a single data character ends decoding without closing outStream.
                return; // complete
            }
        }
    }

    public static final byte[] decodeToBytes(InputStream inStream) throws IOException {
        final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        decode(inStream, outStream);
        // Safe after decode closed it, since closing a ByteArrayOutputStream does not discard its
        // bytes.
        return outStream.toByteArray();
    }
}
