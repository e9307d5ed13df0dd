/*
 * Decodes a quoted-printable variant one byte per read: "=" followed by two hex digits gives that
 * byte, "_" gives a space, and every other byte passes through unchanged.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class QuotedPrintableInputStream3 extends QuotedPrintableInputStream2 {
    public QuotedPrintableInputStream3(final InputStream stream) {
        super(stream);
    }

    @Override
    public int read() throws IOException {
        int result;
        int value = this.in.read();
        switch (value) {
            // '=' introduces a two-digit hex escape
            case 61: {
                // The two following bytes are taken raw, so "=41" gives 65, while a line break or
                // the end of the stream in that place makes parseInt fail and read throws
                // IOException.
                this.hexBuffer[0] = (byte) this.in.read();
                this.hexBuffer[1] = (byte) this.in.read();
                try {
                    result = Integer.parseInt(new String(this.hexBuffer, 0, 2), 16);
                } catch (NumberFormatException e) {
                    throw new IOException("Quoted-Printable encoding error: " + e.getMessage());
                }

                break;
            }

            // '_' stands for a space
            case 95: {
                result = 0x20;
                break;
            }
            default: {
                // -1 from the underlying stream passes through unchanged, so the end of data still
                // reads as -1.
                result = value;
                break;
            }
        }

        return result;
    }
}
